/*
 * Simulates a stream of moving walls on the client and mirrors them as local entities. start
 * clears old walls, replays the elapsed time tick by tick with no world, and then builds the
 * visuals once. After registerTick, tick runs at the end of each client tick while active and in
 * the overworld. Each tick moves every wall along +X by speed, spawns the next wall once the
 * newest one has moved far enough, and drops walls past DESPAWN_X. syncVisuals then spawns or
 * discards each wall's entities depending on whether its chunk is loaded, and solidCells exposes
 * per-cell collision boxes from the same static state.
 */
package github.daniellaur.dmgplus;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.Display;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.decoration.ArmorStand;
import net.minecraft.world.entity.monster.Shulker;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Client-side wall simulation driven by a wall_seed_mg seed: replays the elapsed wall
 * motion from a speed history, then advances the walls each tick and spawns local
 * entities for walls whose chunk is loaded.
 */
public class WallSimulatorMg {
    private static final Logger LOGGER = LoggerFactory.getLogger("dmgplus/WallSimulatorMg");

    /**
     * atMs is on the same millisecond clock as start's elapsedMillis, counted from zero. speed is
     * the number of blocks added to every wall's X on each tick.
     */
    public record SpeedPoint(long atMs, double speed) {}

    private static final Identifier ARENA_DIMENSION =
            Identifier.fromNamespaceAndPath("minecraft", "overworld");

    private static final double SPAWN_X = 9980.0;
    private static final double DESPAWN_X = 10023.0;
    private static final double BASE_Y = -0.975;
    /**
     * Evaluates to -9.0, the Z origin that every cell's z offset is added to.
     */
    private static final double BASE_Z = 1000.0 - 1009.0;

    private static final int THICKNESS_REGULAR = 2;
    private static final int THICKNESS_SPECIAL = 3;

    /**
     * Gaps are in blocks and are turned into spawn spacing by gapAfter.
     */
    private static final double NORMAL_AIR_GAP = 9.0;
    private static final double SPECIAL_AIR_GAP = 4.0;
    private static final double CLUSTER_BOUNDARY_EXTRA_GAP = 1.0;

    /**
     * Vertical offset from a mount's y to its block display.
     */
    private static final double PASSENGER_Y_OFFSET_ESTIMATE = 1.975;
    private static final double MOUNT_Z_OFFSET = 0.5;
    private static final double DISPLAY_X_OFFSET = -0.5;

    /**
     * Fixed step used to turn elapsed milliseconds into replayed ticks.
     */
    private static final long TICK_MS = 50;

    private static boolean active = false;
    private static long seed;
    private static int nextSlot = 1;
    private static long nextWallInstanceId = 1;
    private static double speed = 0.0;

    /**
     * Local entity ids count down from -2,000,000,000, so the first call returns -2000000000 and
     * the next returns -2000000001.
     */
    private static long nextLocalEntityId = -2_000_000_000L;
    private static int nextLocalEntityId() { return (int) nextLocalEntityId--; }

    private static final List<ActiveWall> walls = new ArrayList<>();

    /**
     * x is the wall's front face, and its cells reach back to x - (thickness - 1). queuedNext
     * makes each wall trigger at most one successor. mounts and displays are index-aligned, and
     * allEntities holds every spawned entity so they can all be discarded together.
     */
    private static final class ActiveWall {
        final long instanceId;
        final int slot;
        final int shapeIndex;
        double x;
        boolean queuedNext = false;
        boolean materialized = false;
        boolean everMaterialized = false;
        final List<ArmorStand> mounts = new ArrayList<>();
        final List<Entity> displays = new ArrayList<>();
        final List<Entity> allEntities = new ArrayList<>();

        ActiveWall(long instanceId, int slot, int shapeIndex, double x) {
            this.instanceId = instanceId;
            this.slot = slot;
            this.shapeIndex = shapeIndex;
            this.x = x;
        }
    }

    private WallSimulatorMg() {}

    public static void registerTick() {
        ClientTickEvents.END_CLIENT_TICK.register(WallSimulatorMg::tick);
    }

    /**
     * Replay passes a null world to advanceOneTick, so walls only change position and no entities
     * are made until the single syncVisuals call at the end.
     */
    public static void start(long seedValue, long elapsedMillis, List<SpeedPoint> speedHistory) {
        clearWalls();
        seed = seedValue;
        active = true;
        nextSlot = 1;
        nextWallInstanceId = 1;
        speed = speedHistory.isEmpty() ? 0.0 : speedHistory.get(0).speed();

        // Integer division floors the ticks, so 1234 ms gives 24 ticks. The max turns a negative
        // elapsed time such as -120 ms (-2) into 0.
        long elapsedTicks = Math.max(0L, elapsedMillis / TICK_MS);
        long replayStart = System.nanoTime();
        int speedHistoryIdx = 0;
        for (long t = 0L; t < elapsedTicks; t++) {
            long nowMs = t * TICK_MS;
            // Moves to each later point once its atMs has been reached. With points (0, 0.1) and
            // (500, 0.2), ticks 0 to 9 move by 0.1 and tick 10 (500 ms) onward moves by 0.2.
            while (speedHistoryIdx + 1 < speedHistory.size()
                    && speedHistory.get(speedHistoryIdx + 1).atMs() <= nowMs) {
                speedHistoryIdx++;
                speed = speedHistory.get(speedHistoryIdx).speed();
            }
            advanceOneTick(null);
        }
        // Live ticks continue at the last point's speed, even when that point's atMs lies beyond
        // the replayed time.
        if (!speedHistory.isEmpty()) {
            speed = speedHistory.get(speedHistory.size() - 1).speed();
        }
        long replayNanos = System.nanoTime() - replayStart;

        ClientLevel world = Minecraft.getInstance().level;
        LOGGER.info("wall_seed_mg received: seed={} elapsedMillis={} elapsedTicks={} speedHistory={} replayDurationMs={} wallsAfterReplay={} worldPresent={}",
                seedValue, elapsedMillis, elapsedTicks, speedHistory.size(), replayNanos / 1_000_000L, walls.size(), world != null);
        if (world != null) {
            syncVisuals(world);
        }
    }

    public static void stop() {
        active = false;
        clearWalls();
    }

    public static void setVelocity(double newSpeed) {
        // NaN or infinite speeds become 0 so wall positions stay finite.
        speed = Double.isFinite(newSpeed) ? newSpeed : 0.0;
    }

    public static boolean isActive() {
        return active;
    }

    /**
     * Builds a new list on each call. The Y and Z of each cell box are offset one block from the
     * entity placement: y is 1 + cell y, and z is centred at BASE_Z + cell z + 0.5. On X, a
     * regular wall at x = 10000 has backX 9999, so its box runs from 9998.5 to 10000.5.
     */
    public static List<WallSimulator.SolidCell> solidCells() {
        List<WallSimulator.SolidCell> out = new ArrayList<>();
        for (ActiveWall wall : walls) {
            boolean[] solid = WallShapeDataMg.solidCells(wall.shapeIndex);
            // Walls without shape data add no boxes.
            if (solid == null) continue;
            boolean[] needsBlocker = WallShapeDataMg.needsBlocker(wall.shapeIndex);
            WallShapeData.Cell[] cells = WallShapeDataMg.cells();
            int thickness = thicknessFor(wall.shapeIndex);
            double backX = wall.x - (thickness - 1);
            for (int i = 0; i < cells.length; i++) {
                if (!isBlocked(solid, needsBlocker, i)) continue;
                double y = 1.0 + cells[i].y();
                double z = BASE_Z + cells[i].z() + MOUNT_Z_OFFSET;
                // Per-cell AABB spanning the wall's full thickness on X.
                AABB box = new AABB(backX - 0.5, y, z - 0.5, wall.x + 0.5, y + 1.0, z + 0.5);
                out.add(new WallSimulator.SolidCell(wall.instanceId, i, box));
            }
        }
        return out;
    }

    private static boolean isBlocked(boolean[] solid, boolean[] needsBlocker, int i) {
        // needsBlocker may be null, in which case only solid cells count.
        return solid[i] || (needsBlocker != null && needsBlocker[i]);
    }

    private static int thicknessFor(int shapeIndex) {
        // Regular shapes are 2 blocks thick and all others are 3.
        return shapeIndex <= WallScheduleGeneratorMg.REGULAR_MAX ? THICKNESS_REGULAR : THICKNESS_SPECIAL;
    }

    /**
     * Returns how far past SPAWN_X a wall must travel before the next slot spawns: the air gap
     * plus this wall's thickness minus 1. Regular then regular gives 9 + 2 - 1 = 10, regular then
     * special gives 10 + 2 - 1 = 11, and special then special gives 4 + 3 - 1 = 6. Thickness here
     * comes from the slot's color, not from its shapeIndex.
     */
    private static double gapAfter(int slot) {
        boolean thisSpecial = WallScheduleGeneratorMg.colorForSlot(slot) != WallScheduleGeneratorMg.Color.REGULAR;
        boolean nextSpecial = WallScheduleGeneratorMg.colorForSlot(slot + 1) != WallScheduleGeneratorMg.Color.REGULAR;
        double airGap;
        if (thisSpecial && nextSpecial) airGap = SPECIAL_AIR_GAP;
        else if (thisSpecial != nextSpecial) airGap = NORMAL_AIR_GAP + CLUSTER_BOUNDARY_EXTRA_GAP;
        else airGap = NORMAL_AIR_GAP;
        int thisThickness = thisSpecial ? THICKNESS_SPECIAL : THICKNESS_REGULAR;
        return airGap + thisThickness - 1;
    }

    private static void tick(Minecraft client) {
        if (!active) return;
        if (client.level == null) return;
        // Outside the overworld, or with no level, walls stop moving because no ticks are
        // simulated.
        if (!client.level.dimension().identifier().equals(ARENA_DIMENSION)) return;
        advanceOneTick(client.level);
    }

    /**
     * An empty list is refilled first, so the new wall moves during the same tick. Walls are only
     * added or removed through the side lists built after each loop, so the list is never changed
     * while it is being iterated. Newly queued walls stay at SPAWN_X until the next tick.
     */
    private static void advanceOneTick(ClientLevel world) {
        if (walls.isEmpty()) {
            spawnWallLogical();
        }
        for (ActiveWall wall : walls) {
            wall.x += speed;
        }
        List<ActiveWall> toQueue = new ArrayList<>();
        for (ActiveWall wall : walls) {
            // The overshoot is not carried over to the new wall. At speed 0.3, a regular wall
            // first crosses 9990 at 9990.2, and the next wall starts at 9980, so the spacing is
            // 10.2.
            if (!wall.queuedNext && wall.x >= SPAWN_X + gapAfter(wall.slot)) {
                wall.queuedNext = true;
                toQueue.add(wall);
            }
        }
        for (int i = 0; i < toQueue.size(); i++) {
            spawnWallLogical();
        }
        List<ActiveWall> toRemove = new ArrayList<>();
        for (ActiveWall wall : walls) {
            if (wall.x >= DESPAWN_X) {
                toRemove.add(wall);
            }
        }
        for (ActiveWall wall : toRemove) {
            // Entities are discarded before the wall is dropped, because nothing else keeps a
            // reference to them.
            if (wall.materialized) dematerialize(wall);
            walls.remove(wall);
        }
        if (world != null) {
            syncVisuals(world);
        }
    }

    private static void syncVisuals(ClientLevel world) {
        for (ActiveWall wall : walls) {
            boolean loaded = isChunkLoaded(world, wall.x);
            // If the level no longer tracks this wall's entities, discard them so they
            // are spawned again below.
            if (loaded && wall.materialized && !isTracked(wall, world)) {
                LOGGER.warn("wall slot={} shapeIndex={} lost its materialized entities (chunk swap race) - re-materializing",
                        wall.slot, wall.shapeIndex);
                dematerialize(wall);
            }
            // Loaded and unbuilt walls are spawned, unloaded walls are torn down, and built walls
            // that are still loaded have their positions updated.
            if (loaded && !wall.materialized) {
                materializeVisuals(wall, world);
            } else if (!loaded && wall.materialized) {
                dematerialize(wall);
            } else if (wall.materialized) {
                updateMountPositions(wall);
            }
        }
    }

    private static boolean isTracked(ActiveWall wall, ClientLevel world) {
        // Compares by identity, so a different entity stored under the same id counts as lost. A
        // wall with no entities counts as tracked.
        for (Entity e : wall.allEntities) {
            if (world.getEntity(e.getId()) != e) return false;
        }
        return true;
    }

    private static boolean isChunkLoaded(ClientLevel world, double x) {
        // Floor and then a shift by 4 gives 16-block chunks: x = 9980.4 gives chunk 623, and
        // BASE_Z = -9 gives -1 because the arithmetic shift rounds down. Only the front X column
        // is checked.
        int chunkX = (int) Math.floor(x) >> 4;
        int chunkZ = (int) Math.floor(BASE_Z) >> 4;
        return world.hasChunk(chunkX, chunkZ);
    }

    private static ActiveWall spawnWallLogical() {
        // Slots start at 1 and each call takes the next one. The shape depends only on the seed
        // and the slot, so the same seed reproduces the same wall sequence.
        int slot = nextSlot++;
        int shapeIndex = WallScheduleGeneratorMg.shapeForSlot(seed, slot);
        ActiveWall wall = new ActiveWall(nextWallInstanceId++, slot, shapeIndex, SPAWN_X);
        walls.add(wall);
        return wall;
    }

    private static void materializeVisuals(ActiveWall wall, ClientLevel world) {
        if (wall.materialized) return;
        // Set before the null check so a wall with no shape data is marked as built and is not
        // retried every tick.
        wall.materialized = true;
        boolean[] solid = WallShapeDataMg.solidCells(wall.shapeIndex);
        WallShapeData.Cell[] cells = WallShapeDataMg.cells();
        if (solid == null) {
            LOGGER.warn("materializeVisuals: no shape data for shapeIndex={} (wall slot={}) - nothing spawned",
                    wall.shapeIndex, wall.slot);
            return;
        }
        boolean[] needsBlocker = WallShapeDataMg.needsBlocker(wall.shapeIndex);
        BlockState state = blockStateFor(wall.shapeIndex);
        int thickness = thicknessFor(wall.shapeIndex);
        int spawned = 0;
        // Spawns cells first and depth k second, which is the order updateMountPositions relies on
        // when indexing mounts.
        for (int i = 0; i < cells.length; i++) {
            if (isBlocked(solid, needsBlocker, i)) {
                // Blocker-only cells get a mount and a shulker but no visible block.
                boolean withDisplay = solid[i];
                for (int k = 0; k < thickness; k++) {
                    spawnMount(world, wall, wall.x - k, BASE_Y + cells[i].y(), BASE_Z + cells[i].z(), state, withDisplay);
                    spawned++;
                }
            }
        }
        wall.everMaterialized = true;
        LOGGER.info("materialized wall slot={} shapeIndex={} x={} entitiesSpawned={}", wall.slot, wall.shapeIndex, wall.x, spawned);
    }

    /**
     * The wall stays in the list, so it can be rebuilt when its chunk loads again.
     */
    private static void dematerialize(ActiveWall wall) {
        for (Entity entity : wall.allEntities) {
            entity.discard();
        }
        wall.mounts.clear();
        wall.displays.clear();
        wall.allEntities.clear();
        wall.materialized = false;
    }

    private static void spawnMount(ClientLevel world, ActiveWall wall, double x, double y, double z, BlockState state, boolean withDisplay) {
        double mountZ = z + MOUNT_Z_OFFSET;

        // Each cell column gets an invisible, gravity-free armor stand that carries the other
        // entities.
        ArmorStand mount = new ArmorStand(EntityTypes.ARMOR_STAND, world);
        mount.setId(nextLocalEntityId());
        mount.setInvisible(true);
        mount.setInvulnerable(true);
        mount.setSilent(true);
        mount.setNoGravity(true);
        mount.setPos(x, y, mountZ);
        world.addEntity(mount);
        wall.mounts.add(mount);
        wall.allEntities.add(mount);

        Shulker shulker = new Shulker(EntityTypes.SHULKER, world);
        shulker.setId(nextLocalEntityId());
        shulker.setInvisible(true);
        shulker.setNoAi(true);
        shulker.setSilent(true);
        shulker.setInvulnerable(true);
        shulker.setPos(x, y, mountZ);
        world.addEntity(shulker);
        // Riding starts only after both entities are in the level. The shulker then follows the
        // mount, so updateMountPositions never moves it directly.
        shulker.startRiding(mount);
        wall.allEntities.add(shulker);

        if (withDisplay) {
            Display.BlockDisplay display = new Display.BlockDisplay(EntityTypes.BLOCK_DISPLAY, world);
            display.setId(nextLocalEntityId());
            display.setBlockState(state);
            display.setInvulnerable(true);
            // The display keeps the cell's base z, not the mount's z + 0.5, and is shifted 0.5 on
            // X.
            display.setPos(x + DISPLAY_X_OFFSET, y + PASSENGER_Y_OFFSET_ESTIMATE, z);
            world.addEntity(display);
            wall.displays.add(display);
            wall.allEntities.add(display);
        } else {
            // A null placeholder keeps displays index-aligned with mounts.
            wall.displays.add(null);
        }
    }

    private static void updateMountPositions(ActiveWall wall) {
        boolean[] solid = WallShapeDataMg.solidCells(wall.shapeIndex);
        WallShapeData.Cell[] cells = WallShapeDataMg.cells();
        if (solid == null) return;
        boolean[] needsBlocker = WallShapeDataMg.needsBlocker(wall.shapeIndex);
        int thickness = thicknessFor(wall.shapeIndex);
        int idx = 0;
        // Both loops stop once idx reaches the number of mounts, so a shorter list than the shape
        // expects is only partly updated.
        for (int i = 0; i < cells.length && idx < wall.mounts.size(); i++) {
            if (isBlocked(solid, needsBlocker, i)) {
                for (int k = 0; k < thickness && idx < wall.mounts.size(); k++, idx++) {
                    double x = wall.x - k;
                    double y = BASE_Y + cells[i].y();
                    double z = BASE_Z + cells[i].z();
                    wall.mounts.get(idx).setPos(x, y, z + MOUNT_Z_OFFSET);
                    Entity display = wall.displays.get(idx);
                    if (display != null) {
                        display.setPos(x + DISPLAY_X_OFFSET, y + PASSENGER_Y_OFFSET_ESTIMATE, z);
                    }
                }
            }
        }
    }

    private static void clearWalls() {
        // Unlike dematerialize, this leaves flags alone, because the wall objects are thrown away
        // right after.
        for (ActiveWall wall : walls) {
            for (Entity entity : wall.allEntities) {
                entity.discard();
            }
        }
        walls.clear();
    }

    private static BlockState blockStateFor(int shapeIndex) {
        String colorName;
        // Regular shapes map to yellow up to 10, green up to 20, and blue up to REGULAR_MAX.
        // Special shapes map to magenta up to MAGENTA_MAX and orange above it.
        if (shapeIndex <= WallScheduleGeneratorMg.REGULAR_MAX) {
            colorName = shapeIndex <= 10 ? "yellow"
                    : shapeIndex <= 20 ? "green"
                    : "blue";
        } else {
            colorName = shapeIndex <= WallScheduleGeneratorMg.MAGENTA_MAX ? "magenta" : "orange";
        }
        // Looks up a block id of the form minecraft:<color>_concrete_powder and uses its default
        // state.
        Block block = BuiltInRegistries.BLOCK.getValue(
                Identifier.fromNamespaceAndPath("minecraft", colorName + "_concrete_powder"));
        return block.defaultBlockState();
    }
}
