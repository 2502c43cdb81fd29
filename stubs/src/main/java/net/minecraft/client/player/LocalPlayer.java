// Stand-in for Minecraft's LocalPlayer (see README: stubs/): a box 0.6 wide and 1.8 high at its
// feet, and a velocity that only the host and the mod change.
package net.minecraft.client.player;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public class LocalPlayer extends Entity {
    private Vec3 deltaMovement = Vec3.ZERO;
    /**
     * Stays true until set; the game works it out from collisions each tick.
     */
    private boolean onGround = true;
    private boolean spectator;

    public LocalPlayer(Level level) {
        super(EntityTypes.PLAYER, level);
    }

    public boolean isSpectator() {
        return spectator;
    }

    public void setSpectator(boolean spectator) {
        this.spectator = spectator;
    }

    public AABB getBoundingBox() {
        Vec3 feet = position();
        return new AABB(feet.x - 0.3, feet.y, feet.z - 0.3, feet.x + 0.3, feet.y + 1.8, feet.z + 0.3);
    }

    public Vec3 getDeltaMovement() {
        return deltaMovement;
    }

    public void setDeltaMovement(double x, double y, double z) {
        deltaMovement = new Vec3(x, y, z);
    }

    public boolean onGround() {
        return onGround;
    }

    public void setOnGround(boolean onGround) {
        this.onGround = onGround;
    }
}
