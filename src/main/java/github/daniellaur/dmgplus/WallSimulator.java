/*
 * Runs a client-only simulation of walls that slide along +x through the arena dimension, built
 * from local entities the server never sees. Each client tick moves every wall by the current
 * speed and spawns the next scheduled wall once the newest one has moved far enough. It removes
 * walls that reach the far end and shifts the rest sideways on a triangle wave. All state is
 * static: start seeds the schedule, setVelocity feeds speed, and solidCells exposes collision
 * boxes that follow the same positions tick moves. registerTick must run once for anything to
 * move.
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

public class WallSimulator {

    /**
     * Ticks are ignored unless the client's current level is in this dimension, so walls freeze
     * while the player is elsewhere.
     */
    private static final Identifier ARENA_DIMENSION = Identifier.fromNamespaceAndPath("minecraft", "blockdash");
    private static final double SPAWN_X = -20.0;
    private static final double DESPAWN_X = 17.0;
    private static final double BASE_Y = 28.025;
    private static final double BASE_Z = 0.0;

    /**
     * The sideways offset ramps up for this many ticks and back down for as many, a full cycle of
     * 80 ticks.
     */
    private static final int SIDEWAYS_HALF_PERIOD_TICKS = 40;
    private static final double SIDEWAYS_STEP = 0.03;
    private static final double PASSENGER_Y_OFFSET_ESTIMATE = 1.975;
    private static final double MOUNT_Z_OFFSET = 0.5;
    private static final double DISPLAY_X_OFFSET = -0.5;

    private static final int THICKNESS_REGULAR = 2;
    private static final int THICKNESS_SPECIAL = 3;
    /**
     * Air gaps are in blocks along x between one wall's back face and the next wall's front face.
     */
    private static final double NORMAL_AIR_GAP = 9.0;
    private static final double SPECIAL_AIR_GAP = 3.0;
    private static final double CLUSTER_BOUNDARY_EXTRA_GAP = 1.0;
    private static final double SPECIAL_GAP_BASE_SPEED = 0.2;
    private static final double SPECIAL_GAP_SPEED_SCALE = 5.0;
    private static final double ASSUMED_MS_PER_SLOT = 1000.0;

    private static long seed;
    private static boolean active = false;
    /**
     * Slot numbers start at 1 and only grow; each spawned wall takes the next one.
     */
    private static int nextSlot = 1;
    private static int sidewaysTick = 0;
    private static long nextWallInstanceId = 1L;
    /**
     * Blocks per tick added to every wall's x.
     */
    private static double bdSpeed = 0.0;
    private static boolean sidewaysActive = false;

    // Client-only entities get negative ids counting down, away from server-assigned ids.
    private static long nextLocalEntityId = -2_000_000_000L;
    private static int nextLocalEntityId() {
        return (int) (nextLocalEntityId--);
    }

    private static final List<ActiveWall> walls = new ArrayList<>();

    /**
     * One wall in flight, with its mounts and displays in matching order, one entry per blocked
     * cell per layer of thickness.
     */
    private static final class ActiveWall {
        final long instanceId;
        final int slot;
        final int shapeIndex;
        double x;
        /**
         * Set once the wall has triggered its successor's spawn, so each wall queues at most one
         * new wall.
         */
        boolean queuedNext = false;
        final List<ArmorStand> mounts = new ArrayList<>();
        /**
         * Holds null where a mount has no display, so indexes stay aligned with mounts.
         */
        final List<Entity> displays = new ArrayList<>();
        /**
         * Every entity to discard, including the shulkers that appear in no other list.
         */
        final List<Entity> allEntities = new ArrayList<>();

        ActiveWall(long instanceId, int slot, int shapeIndex, double x) {
            this.instanceId = instanceId;
            this.slot = slot;
            this.shapeIndex = shapeIndex;
            this.x = x;
        }
    }

    /**
     * A cell's collision box, tagged with the wall instance and the cell's index in
     * WallShapeData.cells().
     */
    public record SolidCell(long wallInstanceId, int cellIndex, AABB box) {}

    private WallSimulator() {}

    public static void registerTick() {
        ClientTickEvents.END_CLIENT_TICK.register(WallSimulator::tick);
    }

    public static void start(long seedValue, long elapsedMillis) {
        clearWalls();
        seed = seedValue;
        active = true;
        sidewaysTick = 0;
        // Catches up on walls already passed, counting one slot per second; for example, 4600 ms
        // rounds to 5 slots, so the first spawned wall uses slot 6. Negative elapsed time counts
        // as zero, and the cap keeps the int slot from overflowing.
        long elapsedSlots = Math.max(0L, Math.round(elapsedMillis / ASSUMED_MS_PER_SLOT));
        nextSlot = 1 + (int) Math.min(Integer.MAX_VALUE - 1L, elapsedSlots);
    }

    public static void stop() {
        active = false;
        clearWalls();
    }

    public static void setVelocity(double bdSpeedValue, boolean sidewaysActiveValue) {
        // NaN or infinite speeds become 0, which stops walls instead of sending them to invalid
        // coordinates.
        bdSpeed = Double.isFinite(bdSpeedValue) ? bdSpeedValue : 0.0;
        sidewaysActive = sidewaysActiveValue;
    }

    public static boolean isActive() {
        return active;
    }

    public static List<SolidCell> solidCells() {
        List<SolidCell> out = new ArrayList<>();
        double sidewaysOffset = currentSidewaysOffset();

        for (ActiveWall wall : walls) {
            boolean[] solid = WallShapeData.solidCells(wall.shapeIndex);
            if (solid == null) continue;
            boolean[] needsBlocker = WallShapeData.needsBlocker(wall.shapeIndex);
            WallShapeData.Cell[] cells = WallShapeData.cells();
            int thickness = thicknessFor(wall.shapeIndex);
            // Layers extend backward from wall.x, so a three-thick wall at x = 5 spans boxes from
            // 2.5 to 5.5.
            double backX = wall.x - (thickness - 1);

            for (int i = 0; i < cells.length; i++) {
                if (!isBlocked(solid, needsBlocker, i)) continue;
                // Box bottoms use 30 plus the cell's y, while spawned mounts use BASE_Y, so these
                // boxes and the entities are placed by separate formulas.
                double y = 30.0 + cells[i].y();
                // Adding MOUNT_Z_OFFSET centres the box on the mount's z, so it moves with the
                // current sideways offset.
                double z = BASE_Z + cells[i].z() + sidewaysOffset + MOUNT_Z_OFFSET;
                AABB box = new AABB(
                        backX - 0.5,
                        y,
                        z - 0.5,
                        wall.x + 0.5,
                        y + 1.0,
                        z + 0.5
                );
                out.add(new SolidCell(wall.instanceId, i, box));
            }
        }

        return out;
    }

    private static boolean isBlocked(boolean[] solid, boolean[] needsBlocker, int i) {
        // A cell blocks if it is drawn solid or marked as needing an invisible blocker; a null
        // blocker array means only solid cells count.
        return solid[i] || (needsBlocker != null && needsBlocker[i]);
    }

    private static int thicknessFor(int shapeIndex) {
        return shapeIndex <= WallScheduleGenerator.REGULAR_MAX ? THICKNESS_REGULAR : THICKNESS_SPECIAL;
    }

    /**
     * Returns how far past SPAWN_X this slot's wall must travel before the next wall spawns: the
     * air gap plus this wall's thickness minus one. Two regular slots give 9 + 2 - 1 = 10, so the
     * next wall spawns when this one reaches x = -10. A regular slot before a special one gives 10
     * + 2 - 1 = 11.
     */
    private static double gapAfter(int slot) {
        boolean thisSpecial = WallScheduleGenerator.colorForSlot(slot) != WallScheduleGenerator.Color.REGULAR;
        boolean nextSpecial = WallScheduleGenerator.colorForSlot(slot + 1) != WallScheduleGenerator.Color.REGULAR;

        double airGap;
        if (thisSpecial && nextSpecial) {
            airGap = currentSpecialAirGap();
        } else if (thisSpecial != nextSpecial) {
            airGap = NORMAL_AIR_GAP + CLUSTER_BOUNDARY_EXTRA_GAP;
        } else {
            airGap = NORMAL_AIR_GAP;
        }

        int thisThickness = thisSpecial ? THICKNESS_SPECIAL : THICKNESS_REGULAR;
        return airGap + thisThickness - 1.0;
    }

    private static double currentSpecialAirGap() {
        // Grows the gap between consecutive special walls with speed but never below 3; at bdSpeed
        // 0.4 it is 3 + 5 × 0.2 = 4, giving 4 + 3 - 1 = 6 from gapAfter.
        return Math.max(SPECIAL_AIR_GAP, SPECIAL_AIR_GAP + SPECIAL_GAP_SPEED_SCALE * (bdSpeed - SPECIAL_GAP_BASE_SPEED));
    }

    private static void tick(Minecraft client) {
        if (!active) return;
        if (client.level == null) return;
        if (!client.level.dimension().identifier().equals(ARENA_DIMENSION)) return;

        if (sidewaysActive) {
            // The counter only advances while sideways motion is on, so turning it off holds the
            // walls at their current offset.
            sidewaysTick = (sidewaysTick + 1) % (SIDEWAYS_HALF_PERIOD_TICKS * 2);
        }

        // Seeds the first wall, and refills if every wall has despawned.
        if (walls.isEmpty()) spawnWall(client.level);

        for (ActiveWall wall : walls) {
            wall.x += bdSpeed;
        }

        // Spawns are collected first because spawnWall adds to walls, which the loop is still
        // iterating; new walls start at SPAWN_X and are not moved until the next tick.
        List<ActiveWall> toQueue = new ArrayList<>();
        for (ActiveWall wall : walls) {
            if (!wall.queuedNext && wall.x >= SPAWN_X + gapAfter(wall.slot)) {
                wall.queuedNext = true;
                toQueue.add(wall);
            }
        }

        for (int i = 0; i < toQueue.size(); i++) {
            spawnWall(client.level);
        }

        double sidewaysOffset = currentSidewaysOffset();

        // Removal is deferred for the same reason: despawnWall removes from walls.
        List<ActiveWall> toRemove = new ArrayList<>();
        for (ActiveWall wall : walls) {
            if (wall.x >= DESPAWN_X) {
                toRemove.add(wall);
            } else {
                updateMountPositions(wall, sidewaysOffset);
            }
        }

        for (ActiveWall wall : toRemove) despawnWall(wall);
    }

    private static double currentSidewaysOffset() {
        // Triangle wave from 0 up to 1.2 and back; for example, tick 60 gives (80 - 60) × 0.03 =
        // 0.6.
        if (sidewaysTick <= SIDEWAYS_HALF_PERIOD_TICKS) {
            return sidewaysTick * SIDEWAYS_STEP;
        }
        return (SIDEWAYS_HALF_PERIOD_TICKS * 2 - sidewaysTick) * SIDEWAYS_STEP;
    }

    private static void spawnWall(ClientLevel world) {
        int slot = nextSlot++;
        int shapeIndex = WallScheduleGenerator.shapeForSlot(seed, slot);
        ActiveWall wall = new ActiveWall(nextWallInstanceId++, slot, shapeIndex, SPAWN_X);
        // The wall is tracked even when its shape has no data, so it still moves and queues its
        // successor, just with no entities.
        walls.add(wall);

        boolean[] solid = WallShapeData.solidCells(shapeIndex);
        WallShapeData.Cell[] cells = WallShapeData.cells();
        if (solid == null) return;

        boolean[] needsBlocker = WallShapeData.needsBlocker(shapeIndex);
        BlockState state = blockStateFor(shapeIndex);
        int thickness = thicknessFor(shapeIndex);
        double sidewaysOffset = currentSidewaysOffset();

        for (int i = 0; i < cells.length; i++) {
            if (!isBlocked(solid, needsBlocker, i)) continue;
            // Cells that only need a blocker get a mount and shulker but no visible block.
            boolean withDisplay = solid[i];

            // Layers are spawned front to back for each cell, the same order updateMountPositions
            // walks, which keeps list indexes matched.
            for (int k = 0; k < thickness; k++) {
                spawnMount(world, wall,
                        wall.x - k,
                        BASE_Y + cells[i].y(),
                        BASE_Z + cells[i].z() + sidewaysOffset,
                        state,
                        withDisplay);
            }
        }
    }

    private static void spawnMount(ClientLevel world,
                                   ActiveWall wall,
                                   double x,
                                   double y,
                                   double z,
                                   BlockState state,
                                   boolean withDisplay) {
        double mountZ = z + MOUNT_Z_OFFSET;

        ArmorStand mount = new ArmorStand(EntityTypes.ARMOR_STAND, world);
        // Local negative ids keep these entities from clashing with ids the server assigns.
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
        // The shulker rides the armor stand, so moving the stand each tick carries the shulker
        // with it.
        shulker.startRiding(mount);
        wall.allEntities.add(shulker);

        if (withDisplay) {
            Display.BlockDisplay display = new Display.BlockDisplay(EntityTypes.BLOCK_DISPLAY, world);
            display.setId(nextLocalEntityId());
            display.setBlockState(state);
            display.setInvulnerable(true);
            // The display is shifted half a block in x and drops the z offset, which centres the
            // display's block on the mount, and it is raised by the passenger offset.
            display.setPos(x + DISPLAY_X_OFFSET, y + PASSENGER_Y_OFFSET_ESTIMATE, z);
            world.addEntity(display);
            wall.displays.add(display);
            wall.allEntities.add(display);
        } else {
            wall.displays.add(null);
        }
    }

    private static void updateMountPositions(ActiveWall wall, double sidewaysOffset) {
        boolean[] solid = WallShapeData.solidCells(wall.shapeIndex);
        WallShapeData.Cell[] cells = WallShapeData.cells();
        if (solid == null) return;

        boolean[] needsBlocker = WallShapeData.needsBlocker(wall.shapeIndex);
        int thickness = thicknessFor(wall.shapeIndex);
        int index = 0;

        for (int i = 0; i < cells.length; i++) {
            if (!isBlocked(solid, needsBlocker, i)) continue;

            for (int k = 0; k < thickness; k++) {
                // Stops early if the wall has fewer mounts than the cell walk expects, rather than
                // reading past the list.
                if (index >= wall.mounts.size()) return;

                double x = wall.x - k;
                double y = BASE_Y + cells[i].y();
                double z = BASE_Z + cells[i].z() + sidewaysOffset;

                // Moves only the mount and display; the shulker is carried as a passenger.
                wall.mounts.get(index).setPos(x, y, z + MOUNT_Z_OFFSET);
                Entity display = wall.displays.get(index);
                if (display != null) {
                    display.setPos(x + DISPLAY_X_OFFSET, y + PASSENGER_Y_OFFSET_ESTIMATE, z);
                }
                index++;
            }
        }
    }

    private static void despawnWall(ActiveWall wall) {
        // Discards every entity the wall created, shulkers included, before the wall is dropped
        // from the list.
        for (Entity entity : wall.allEntities) {
            entity.discard();
        }
        walls.remove(wall);
    }

    private static void clearWalls() {
        for (ActiveWall wall : walls) {
            for (Entity entity : wall.allEntities) {
                entity.discard();
            }
        }
        // Called by both start and stop, so a restart never leaves entities from the previous run.
        walls.clear();
    }

    private static BlockState blockStateFor(int shapeIndex) {
        String colorName;
        if (shapeIndex <= WallScheduleGenerator.REGULAR_MAX) {
            // Regular shapes are split into three colour bands by index, for example 30 gives
            // green; special ranges each use one colour.
            colorName = shapeIndex <= 25 ? "yellow" : shapeIndex <= 50 ? "green" : "blue";
        } else if (shapeIndex <= WallScheduleGenerator.MAGENTA_MAX) {
            colorName = "magenta";
        } else if (shapeIndex <= WallScheduleGenerator.ORANGE_MAX) {
            colorName = "orange";
        } else {
            colorName = "red";
        }

        // Looks up the matching concrete powder block by its registry id in the minecraft
        // namespace.
        Block block = BuiltInRegistries.BLOCK.getValue(
                Identifier.fromNamespaceAndPath("minecraft", colorName + "_concrete_powder")
        );
        return block.defaultBlockState();
    }
}
