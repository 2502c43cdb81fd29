// Stand-in for Minecraft's display entities (see README: stubs/).
package net.minecraft.world.entity;

import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

public abstract class Display extends Entity {
    protected Display(EntityType<?> type, Level level) {
        super(type, level);
    }

    public static class BlockDisplay extends Display {
        /**
         * Null until set; the game's block display starts as air.
         */
        private BlockState blockState;

        public BlockDisplay(EntityType<? extends BlockDisplay> type, Level level) {
            super(type, level);
        }

        public BlockState getBlockState() {
            return blockState;
        }

        public void setBlockState(BlockState blockState) {
            this.blockState = blockState;
        }
    }
}
