/*
 * Drives the client through text commands passed to Main.run. Before each test, both wall runs are
 * stopped, the blockdash run is started with seed 42 at zero speed, and the player is placed
 * inside a solid top-row cell of the first wall. tickWith sets the motion, runs one tick and reads
 * the motion back, so each assert sees what that single tick did to the motion. The AfterEach
 * stops the run and resets the player's position, ground and spectator state, and the config.
 */
package github.daniellaur.dmgplus;

import static net.minecraft.client.main.Main.run;
import static org.junit.jupiter.api.Assertions.assertEquals;

import net.minecraft.client.Minecraft;
import net.minecraft.client.main.Main;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Knockback from the first blockdash wall, standing still at x -20. */
class WallCollisionHandlerTest {

    private static LocalPlayer player() {
        return Minecraft.getInstance().player;
    }

    /** Sets the player's motion, runs one tick and gives the motion after it. */
    private static Vec3 tickWith(double x, double y, double z) {
        run("motion " + x + " " + y + " " + z);
        run("tick");
        return player().getDeltaMovement();
    }

    @BeforeAll
    static void boot() throws Exception {
        Main.boot();
    }

    @BeforeEach
    void standInTheFirstWall() {
        run("payload dmgplus:wall_stop_mg");
        run("payload dmgplus:wall_velocity double:0 bool:false");
        run("dimension minecraft:blockdash");
        run("payload dmgplus:wall_seed long:42 long:0");
        run("tick");
        // The first wall's shape is worked out from the same seed and slot 1, so the test follows
        // whatever shape the generator picks.
        int shape = WallScheduleGenerator.shapeForSlot(42, 1);
        WallShapeData.Cell[] cells = WallShapeData.cells();
        // A solid cell of the grid's top row, y 3, so that no second row reaches the player.
        int solid = 0;
        // Walks the cell list to the first index that is solid in this shape and lies in row y 3.
        // The shape must have such a cell, or the index runs past the array. For a y 3 cell the
        // feet go to y 33.
        while (!WallShapeData.solidCells(shape)[solid] || cells[solid].y() != 3) {
            solid++;
        }
        // Feet at the cell's bottom, in the middle of its column.
        run("player -20 " + (30 + cells[solid].y()) + " " + (cells[solid].z() + 0.5));
    }

    @AfterEach
    void leave() throws Exception {
        run("payload dmgplus:wall_stop");
        run("player 0 0 0");
        player().setOnGround(true);
        player().setSpectator(false);
        ConfigManagerTest.useConfig(null);
    }

    @Test
    void aCellPushesThePlayerBackThenWaitsOutItsCooldown() {
        // The push replaces x with 1.2, sets y to 0.1 while on the ground, and scales z by 0.35:
        // 0.4 × 0.35 = 0.14.
        Vec3 pushed = tickWith(-0.5, -0.5, 0.4);
        assertEquals(1.2, pushed.x);
        assertEquals(0.1, pushed.y);
        assertEquals(0.4 * 0.35, pushed.z, 1e-9);

        // Pushed on tick T, skipped through T+3, pushes again on T+4.
        for (int tick = 1; tick <= 3; tick++) {
            assertEquals(-0.5, tickWith(-0.5, 0, 0).x);
        }
        // Four ticks later the push comes again, which matches cooldownTicks' default of 4 seen in
        // ConfigManagerTest.
        assertEquals(1.2, tickWith(-0.5, 0, 0).x);
    }

    @Test
    void pushIsClampedAndInTheAirKeepsTheFall() {
        player().setOnGround(false);
        // An x of 3.0 is above 1.8, pushBackMax's default, so the result is clamped to 1.8. Off
        // the ground, y keeps its -0.5 instead of becoming 0.1.
        Vec3 pushed = tickWith(3.0, -0.5, 0);
        assertEquals(1.8, pushed.x);
        assertEquals(-0.5, pushed.y);
    }

    @Test
    void nothingIsPushedWhenKnockbackIsOffOrForASpectator() throws Exception {
        // useConfig clears the cached config, so the next ConfigManager.get() returns
        // knockbackEnabled false from the file.
        ConfigManagerTest.useConfig("{\"knockbackEnabled\": false}");
        assertEquals(-0.5, tickWith(-0.5, 0, 0).x);

        // Defaults are restored first, so that only the spectator flag can account for the missing
        // push.
        ConfigManagerTest.useConfig(null);
        player().setSpectator(true);
        assertEquals(-0.5, tickWith(-0.5, 0, 0).x);
    }
}
