package github.daniellaur.dmgplus.mixin;

import github.daniellaur.dmgplus.client.LoadingScreenRenderer;

import net.minecraft.client.player.KeyboardInput;
import net.minecraft.world.entity.player.Input;
import net.minecraft.world.phys.Vec2;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Freezes player movement while the loading/intro video is up.
 *
 * Wipes {@code keyPresses} and {@code moveVector} after {@link KeyboardInput#tick} runs,
 * so no key reads as held and no movement direction is passed on.
 */
@Mixin(KeyboardInput.class)
public class LoadingScreenMovementLockMixin {

    /**
     * TAIL so the wipe overwrites what tick just read from the keys; done at HEAD, tick would
     * refill both fields.
     */
    @Inject(method = "tick", at = @At("TAIL"))
    private void onTick(CallbackInfo ci) {
        if (LoadingScreenRenderer.isShowing()) {
            // The cast works because KeyboardInput is a ClientInput, which carries the accessor.
            ClientInputAccessor accessor = (ClientInputAccessor) this;
            accessor.setKeyPresses(Input.EMPTY);
            accessor.setMoveVector(Vec2.ZERO);
        }
    }
}
