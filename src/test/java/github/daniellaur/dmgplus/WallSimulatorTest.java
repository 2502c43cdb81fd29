/*
 * Exercises the blockdash run through commands. Before each test, both runs are stopped, the
 * velocity is zeroed, the player enters the blockdash dimension, and seed 42 is started at time 0,
 * so the first wall stands at its spawn. The tests count the entities that make up a wall and
 * follow the walls as the velocity moves them. They also check that leaving the dimension freezes
 * the walls and that the stop packet clears them. entities and maxX are also used by
 * WallSimulatorMgTest.
 */
package github.daniellaur.dmgplus;

import static net.minecraft.client.main.Main.run;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.main.Main;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EntityTypes;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The blockdash wall run, driven as the game's server and client drive it. */
class WallSimulatorTest {

    /**
     * Matches on the exact EntityType and reads the client level's entity list again on every
     * call.
     */
    static List<Entity> entities(EntityType<?> type) {
        return Minecraft.getInstance().level.entitiesForRendering().stream()
                .filter(entity -> entity.getType() == type).toList();
    }

    static double maxX(List<Entity> entities) {
        // Gives NaN for an empty list, so an assert against a number fails instead of throwing.
        return entities.stream().mapToDouble(entity -> entity.position().x).max().orElse(Double.NaN);
    }

    @BeforeAll
    static void boot() throws Exception {
        Main.boot();
    }

    @BeforeEach
    void arena() {
        run("payload dmgplus:wall_stop");
        run("payload dmgplus:wall_stop_mg");
        run("payload dmgplus:wall_velocity double:0 bool:false");
        run("dimension minecraft:blockdash");
        run("payload dmgplus:wall_seed long:42 long:0");
        run("tick");
    }

    @Test
    void theFirstWallStandsAtItsSpawnOneMountAndShulkerPerBlockedCellAndLayer() {
        int shape = WallScheduleGenerator.shapeForSlot(42, 1);
        boolean[] solid = WallShapeData.solidCells(shape);
        boolean[] needsBlocker = WallShapeData.needsBlocker(shape);
        int blocked = 0;
        int solidCount = 0;
        for (int i = 0; i < solid.length; i++) {
            // A cell counts once if it is solid or needs a blocker; for example, 20 solid cells
            // and 3 blocker cells give 23.
            blocked += solid[i] || needsBlocker[i] ? 1 : 0;
            solidCount += solid[i] ? 1 : 0;
        }
        // Slot 1 is regular, two blocks deep.
        assertEquals(2 * blocked, entities(EntityTypes.ARMOR_STAND).size());
        assertEquals(2 * blocked, entities(EntityTypes.SHULKER).size());
        // Block displays are made only for solid cells, so a blocker cell has an armor stand and a
        // shulker but nothing drawn.
        assertEquals(2 * solidCount, entities(EntityTypes.BLOCK_DISPLAY).size());
        // The largest x is the front layer, which starts at the spawn, -20. The next assert
        // requires every shulker to ride an armor stand.
        assertEquals(-20.0, maxX(entities(EntityTypes.ARMOR_STAND)));
        assertTrue(entities(EntityTypes.SHULKER).stream()
                .allMatch(shulker -> shulker.getVehicle().getType() == EntityTypes.ARMOR_STAND));
    }

    @Test
    void wallsMoveQueueTheNextWallAfterTheGapAndDespawnAtTheEnd() {
        List<Entity> firstWall = List.copyOf(Minecraft.getInstance().level.entitiesForRendering());
        run("payload dmgplus:wall_velocity double:0.5 bool:false");
        run("tick 18");
        // 18 ticks × 0.5 = 9 blocks, so the front moves from -20 to -11. No new wall has appeared
        // yet, so the entity count has not changed.
        assertEquals(-11.0, maxX(entities(EntityTypes.ARMOR_STAND)));
        assertEquals(firstWall.size(), Minecraft.getInstance().level.entitiesForRendering().size());

        // Regular to regular: 9 blocks of air plus the wall's second layer, so at x -10.
        run("tick 2");
        // Two more ticks put the front at -10, and the next wall appears at -20.
        List<Double> fronts = entities(EntityTypes.ARMOR_STAND).stream().map(entity -> entity.position().x).toList();
        assertTrue(fronts.contains(-10.0) && fronts.contains(-20.0), fronts.toString());

        // The first wall's front reaches x 17 after 54 more ticks.
        run("tick 53");
        // From -10, 53 ticks at 0.5 reach 16.5, and every entity of the first wall is still
        // present. This is checked by identity, so a replacement entity with the same id would
        // fail. One more tick reaches 17, and they are all removed.
        assertTrue(firstWall.stream().allMatch(entity -> Minecraft.getInstance().level.getEntity(entity.getId()) == entity));
        run("tick");
        assertTrue(firstWall.stream().noneMatch(entity -> Minecraft.getInstance().level.getEntity(entity.getId()) == entity));
    }

    @Test
    void outsideTheArenaNothingMovesAndWallStopRemovesEveryWall() {
        List<Entity> firstWall = List.copyOf(Minecraft.getInstance().level.entitiesForRendering());
        run("payload dmgplus:wall_velocity double:0.5 bool:false");
        run("dimension minecraft:overworld");
        // Forty ticks at 0.5 outside the dimension would have moved the wall 20 blocks, yet its
        // front stays at -20.
        run("tick 40");
        assertEquals(-20.0, maxX(firstWall.stream().filter(entity -> entity.getType() == EntityTypes.ARMOR_STAND).toList()));

        run("dimension minecraft:blockdash");
        // A new seed packet restarts the run at time 0 after the return to the dimension.
        run("payload dmgplus:wall_seed long:42 long:0");
        run("tick 30");
        assertFalse(Minecraft.getInstance().level.entitiesForRendering().isEmpty());
        // wall_stop by itself leaves the client level with no entities.
        run("payload dmgplus:wall_stop");
        assertTrue(Minecraft.getInstance().level.entitiesForRendering().isEmpty());
    }
}
