// Stand-in for Minecraft's KeyboardInput (see README: stubs/): the stand-in has no keyboard to read.
package net.minecraft.client.player;

public class KeyboardInput extends ClientInput {
    /**
     * Leaves keyPresses and moveVector as they are; the game's version sets them from the movement
     * keys.
     */
    public void tick() {}
}
