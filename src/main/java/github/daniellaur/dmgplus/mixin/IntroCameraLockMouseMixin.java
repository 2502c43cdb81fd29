/*
 * Injects at the head of MouseHandler.turnPlayer, marked cancellable so the handler can stop the
 * whole method on each call where IntroCameraLock reports the look locked. IntroCameraLockTest
 * finds onTurnPlayer by reflection, using its name and parameter list, so renaming the handler or
 * changing its parameters breaks that test.
 */
package github.daniellaur.dmgplus.mixin;

import github.daniellaur.dmgplus.client.IntroCameraLock;

import net.minecraft.client.MouseHandler;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(MouseHandler.class)
public class IntroCameraLockMouseMixin {

    @Inject(method = "turnPlayer", at = @At("HEAD"), cancellable = true)
    private void onTurnPlayer(double movementTime, CallbackInfo ci) {
        // While the look is locked, mouse movement is dropped before it turns the camera.
        if (IntroCameraLock.isLookLocked()) {
            ci.cancel();
        }
    }
}
