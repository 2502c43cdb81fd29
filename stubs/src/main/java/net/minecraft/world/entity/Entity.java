// Stand-in for Minecraft's Entity (see README: stubs/): an id, a type, a position and a vehicle;
// discard() takes it out of its level.
package net.minecraft.world.entity;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class Entity {
    private final EntityType<?> type;
    private final Level level;
    private int id;
    private Vec3 position = Vec3.ZERO;
    private Entity vehicle;

    public Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
    }

    public EntityType<?> getType() {
        return type;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    /**
     * These four setters do nothing here; the game's store the flags on the entity.
     */
    public void setInvisible(boolean invisible) {}

    public void setInvulnerable(boolean invulnerable) {}

    public void setSilent(boolean silent) {}

    public void setNoGravity(boolean noGravity) {}

    public Vec3 position() {
        return position;
    }

    public void setPos(double x, double y, double z) {
        position = new Vec3(x, y, z);
    }

    public void discard() {
        if (level instanceof ClientLevel clientLevel) {
            clientLevel.removeEntity(this);
        }
    }

    public boolean startRiding(Entity vehicle) {
        // Always succeeds and adds no passenger to the vehicle; the game's version can refuse and
        // links both sides.
        this.vehicle = vehicle;
        return true;
    }

    public Entity getVehicle() {
        return vehicle;
    }
}
