// Stand-in for Minecraft's ClientLevel (see README: stubs/): entities by id, and the chunks within
// VIEW_DISTANCE of the player's chunk loaded.
package net.minecraft.client.multiplayer;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;

public class ClientLevel extends Level {
    private static final int VIEW_DISTANCE = 4;

    private final Map<Integer, Entity> entities = new LinkedHashMap<>();

    public ClientLevel(ResourceKey<Level> dimension) {
        super(dimension);
    }

    /** An entity with the id of one already here replaces it. */
    public void addEntity(Entity entity) {
        entities.put(entity.getId(), entity);
    }

    public Entity getEntity(int id) {
        return entities.get(id);
    }

    public void removeEntity(Entity entity) {
        entities.remove(entity.getId(), entity);
    }

    public Collection<Entity> entitiesForRendering() {
        return entities.values();
    }

    /**
     * Decided by distance from the player alone, not by chunks a server sent, so moving the player
     * loads and unloads chunks at once.
     */
    public boolean hasChunk(int chunkX, int chunkZ) {
        LocalPlayer player = Minecraft.getInstance().player;
        if (player == null) {
            return false;
        }
        int playerChunkX = (int) Math.floor(player.position().x) >> 4;
        int playerChunkZ = (int) Math.floor(player.position().z) >> 4;
        return Math.abs(chunkX - playerChunkX) <= VIEW_DISTANCE && Math.abs(chunkZ - playerChunkZ) <= VIEW_DISTANCE;
    }
}
