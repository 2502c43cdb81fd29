/*
 * Each client tick, pushes the local player off solid wall cells of both wall simulators when
 * their adjusted hitboxes overlap. tick counts down the shared cooldowns first. Then, if either
 * simulator is active, it resizes the player box and each cell box by the config margins and
 * passes every pair to handleWall, which overrides the player's velocity and starts a per-cell
 * cooldown.
 */
package github.daniellaur.dmgplus;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public class WallCollisionHandler {

    // key: cellKey (wallInstanceId*100000 + cellIndex)*2 for main, + 1 for mg
    private static final Map<Long, Integer> cooldowns = new HashMap<>();

    public static void register() {
        ClientTickEvents.START_CLIENT_TICK.register(WallCollisionHandler::tick);
    }

    public static void reset() {
        cooldowns.clear();
    }

    private static AABB inflate(AABB raw, WallConfig cfg) {
        // With default margins, a 0.6 by 1.8 by 0.6 player box becomes 0.9 wide on X, 1.4 tall and
        // 0.4 deep on Z.
        double[] x = clampAxis(raw.minX - cfg.inflateX,   raw.maxX + cfg.inflateX);
        double[] y = clampAxis(raw.minY + cfg.inflateYmin, raw.maxY - cfg.inflateYmax);
        double[] z = clampAxis(raw.minZ - cfg.inflateZ,   raw.maxZ + cfg.inflateZ);
        return new AABB(x[0], y[0], z[0], x[1], y[1], z[1]);
    }

    private static double[] clampAxis(double min, double max) {
        // Example: min 1.0 and max 0.6 both become 0.8.
        if (min > max) { double mid = (min + max) / 2.0; return new double[]{ mid, mid }; }
        return new double[]{ min, max };
    }

    private static void tick(Minecraft client) {
        if (client.player == null || client.level == null) return;
        if (client.player.isSpectator()) return;

        // Counting down before any push means a cooldown of 4 blocks the cell for the next three
        // ticks; on the fourth tick the entry is removed and a push can fire again.
        Iterator<Map.Entry<Long, Integer>> it = cooldowns.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<Long, Integer> e = it.next();
            if (e.getValue() <= 1) it.remove();
            else e.setValue(e.getValue() - 1);
        }

        WallConfig cfg = ConfigManager.get();
        LocalPlayer player = client.player;
        if (!WallSimulator.isActive() && !WallSimulatorMg.isActive()) return;

        AABB playerBox = inflate(player.getBoundingBox(), cfg);

        List<WallSimulator.SolidCell> mainCells = WallSimulator.isActive()
                ? WallSimulator.solidCells() : List.of();
        List<WallSimulator.SolidCell> mgCells = WallSimulatorMg.isActive()
                ? WallSimulatorMg.solidCells() : List.of();

        for (WallSimulator.SolidCell cell : mainCells) {
            // Main keys are even and Mg keys are odd, so the two simulators never share a
            // cooldown.
            long cellKey = (cell.wallInstanceId() * 100000L + cell.cellIndex()) * 2L;
            handleWall(player, playerBox, inflate(cell.box(), cfg), cellKey, cfg);
        }

        for (WallSimulator.SolidCell cell : mgCells) {
            long cellKey = (cell.wallInstanceId() * 100000L + cell.cellIndex()) * 2L + 1L;
            handleWall(player, playerBox, inflate(cell.box(), cfg), cellKey, cfg);
        }
    }

private static void handleWall(LocalPlayer player, AABB playerBox, AABB wallBox, long cellKey, WallConfig cfg) {
    if (!cfg.knockbackEnabled) return;
    if (!playerBox.intersects(wallBox)) return;
    if (cooldowns.containsKey(cellKey)) return;

    Vec3 vel = player.getDeltaMovement();

    // With defaults, an X speed of -0.5 or 0.2 becomes 1.2, and 2.5 becomes 1.8.
    double newX = Math.min(Math.max(vel.x, cfg.pushBackMin), cfg.pushBackMax);
    // A grounded player, or a vertical speed near zero, gets at least verticalBoost, so -0.05
    // becomes 0.1; speeds mid-jump or while falling are kept.
    double newY = (player.onGround() || Math.abs(vel.y) < 0.08)
            ? Math.max(vel.y, cfg.verticalBoost)
            : vel.y;
    double newZ = vel.z * 0.35;

    player.setDeltaMovement(newX, newY, newZ);

    // A cooldownTicks of zero or less records nothing, so the push repeats every tick while the
    // boxes overlap.
    if (cfg.cooldownTicks > 0) cooldowns.put(cellKey, cfg.cooldownTicks);


    }
}
