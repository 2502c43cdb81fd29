/*
 * Drives the Mg run in the overworld with a seed packet that carries a speed history. The test
 * checks the armor stands' x positions after the replay. It then checks that the level empties
 * when the player moves away, that the walls come back further on when the player returns, and
 * that the Mg stop packet removes everything. The player is placed at x 10000 so that the walls
 * are in loaded chunks.
 */
package github.daniellaur.dmgplus;

import static github.daniellaur.dmgplus.WallSimulatorTest.entities;
import static net.minecraft.client.main.Main.run;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Set;
import java.util.stream.Collectors;

import net.minecraft.client.Minecraft;
import net.minecraft.client.main.Main;
import net.minecraft.world.entity.EntityTypes;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The overworld wall run, driven as the game's server and client drive it. */
class WallSimulatorMgTest {

    @BeforeAll
    static void boot() throws Exception {
        Main.boot();
        run("payload dmgplus:wall_stop");
        run("dimension minecraft:overworld");
    }

    @Test
    void replayedWallsStandWhereTheSpeedHistoryTakesThemWhileTheirChunkIsLoaded() {
        run("player 10000 0 0");
        // 1000 ms replays 20 ticks: 10 at 0.5 and, from 500 ms on, 10 at 1.0. The first wall
        // reaches 9990 after 15 ticks, which queues the second at 9980; 5 ticks move both on.
        run("payload dmgplus:wall_seed_mg long:7 long:1000 varint:2 long:0 double:0.5 long:500 double:1.0");
        Set<Double> xs = entities(EntityTypes.ARMOR_STAND).stream()
                .map(entity -> entity.position().x).collect(Collectors.toSet());
        // The first wall travels 10 × 0.5 + 10 × 1.0 = 15 blocks, from 9980 to 9995, and the
        // queued wall travels 5 blocks to 9985. Each wall has a second layer one block behind its
        // front.
        assertEquals(Set.of(9995.0, 9994.0, 9985.0, 9984.0), xs);

        // Moving to the origin and ticking leaves the level with no entities at all, so walls are
        // not kept while their chunk is unloaded.
        run("player 0 0 0");
        run("tick");
        assertTrue(Minecraft.getInstance().level.entitiesForRendering().isEmpty());
        run("player 10000 0 0");
        run("tick");
        // Two ticks at 1.0 have passed, one with the player away, so the rear layer went from 9984
        // to 9986. The walls kept advancing while they were gone.
        assertEquals(9986.0, entities(EntityTypes.ARMOR_STAND).stream()
                .mapToDouble(entity -> entity.position().x).min().orElseThrow());

        run("payload dmgplus:wall_stop_mg");
        assertTrue(Minecraft.getInstance().level.entitiesForRendering().isEmpty());
    }
}
