// Stand-in for Minecraft's MouseHandler (see README: stubs/): the target of the look-lock mixin.
package net.minecraft.client;

public class MouseHandler {
    /**
     * Empty here; the game's version turns the player by the mouse movement.
     */
    public void turnPlayer(double movementTime) {}
}
