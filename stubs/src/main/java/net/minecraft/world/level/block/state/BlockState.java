// Stand-in for Minecraft's BlockState (see README: stubs/): the state names its block.
package net.minecraft.world.level.block.state;

import net.minecraft.world.level.block.Block;

public record BlockState(Block block) {
    @Override
    public String toString() {
        return block.toString();
    }
}
