// Stand-in for Minecraft's Shulker (see README: stubs/).
package net.minecraft.world.entity.monster;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public class Shulker extends Entity {
    public Shulker(EntityType<? extends Shulker> type, Level level) {
        super(type, level);
    }

    /**
     * Does nothing in this stub, unlike Minecraft, where it sets a flag that stops the mob's AI.
     */
    public void setNoAi(boolean noAi) {}
}
