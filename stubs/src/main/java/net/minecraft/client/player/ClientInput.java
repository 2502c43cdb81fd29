// Stand-in for Minecraft's ClientInput (see README: stubs/).
package net.minecraft.client.player;

import net.minecraft.world.entity.player.Input;
import net.minecraft.world.phys.Vec2;

public class ClientInput {
    protected Input keyPresses = Input.EMPTY;
    protected Vec2 moveVector = Vec2.ZERO;
}
