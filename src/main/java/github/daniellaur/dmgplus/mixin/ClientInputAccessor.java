/*
 * Gives write access to two ClientInput fields; the movement-lock mixin casts keyboard input to
 * this interface to clear them each tick.
 */
package github.daniellaur.dmgplus.mixin;

import net.minecraft.client.player.ClientInput;
import net.minecraft.world.entity.player.Input;
import net.minecraft.world.phys.Vec2;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(ClientInput.class)
public interface ClientInputAccessor {

    @Accessor("keyPresses")
    void setKeyPresses(Input keyPresses);

    @Accessor("moveVector")
    void setMoveVector(Vec2 moveVector);
}
