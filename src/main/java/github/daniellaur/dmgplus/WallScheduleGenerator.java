package github.daniellaur.dmgplus;

import java.util.Random;

/**
 * Determines wall colors per slot and picks each slot's shape with a
 * deterministic RNG derived from the seed and the slot.
 *
 * Pattern:
 * - slots below 36: always regular
 * - slot 36: magenta
 * - slot 37: orange
 * - slot 38: regular
 * - slots 39–44: regular
 * - slot 45: magenta
 * - slot 46: orange
 * - slot 47: regular
 * - ... cycle repeats every 9 slots
 * - red is possible only from slot 99 on
 * - red only appears on the 3rd slot of a cycle
 */
public final class WallScheduleGenerator {

    // ── Shape ranges ──────────────────────────────────────────────────────

    public static final int REGULAR_MIN = 1,  REGULAR_MAX = 75;
    public static final int MAGENTA_MIN = 76, MAGENTA_MAX = 80;
    public static final int ORANGE_MIN  = 81, ORANGE_MAX  = 85;
    public static final int RED_MIN     = 86, RED_MAX     = 90;

    // ── Schedule ──────────────────────────────────────────────────────────

    private static final int CYCLE_START     = 36;
    private static final int CYCLE_LENGTH    = 9;
    /**
     * Slot 99 is the first slot of a cycle and so is magenta, which makes 101 the first red slot.
     */
    private static final int RED_UNLOCK_SLOT = 99; // 36 + 7*9

    private WallScheduleGenerator() {}

    // ── Color type ────────────────────────────────────────────────────────

    public enum Color { REGULAR, MAGENTA, ORANGE, RED }

    // ── Color for a slot ──────────────────────────────────────────────────

    public static Color colorForSlot(int slot) {
        if (slot < CYCLE_START) return Color.REGULAR;

        // Slots below 36 have already returned, so the offset is never negative.
        int offset = (slot - CYCLE_START) % CYCLE_LENGTH;
        if (offset == 0) return Color.MAGENTA;
        if (offset == 1) return Color.ORANGE;
        if (offset == 2 && slot >= RED_UNLOCK_SLOT) return Color.RED;
        return Color.REGULAR;
    }

    // ── Shape for a slot ──────────────────────────────────────────────────

    public static int shapeForSlot(long seed, int slot) {
        // The RNG is seeded only by seed and slot, so a slot's shape never depends on call order.
        Random random = slotRandom(seed, slot);
    return switch (colorForSlot(slot)) {
            // Bounds are inclusive: nextInt(75) gives 0 to 74, so shapes run from 1 to 75.
            case REGULAR -> REGULAR_MIN + random.nextInt(REGULAR_MAX - REGULAR_MIN + 1);
            case MAGENTA -> MAGENTA_MIN + random.nextInt(MAGENTA_MAX - MAGENTA_MIN + 1);
            case ORANGE  -> ORANGE_MIN  + random.nextInt(ORANGE_MAX  - ORANGE_MIN  + 1);
            case RED     -> RED_MIN     + random.nextInt(RED_MAX     - RED_MIN     + 1);
        };
    }

    // ── Deterministic per-slot RNG ────────────────────────────────────────

    private static Random slotRandom(long seed, int slot) {
        // This spreads the slot bits across the whole word before seeding Random, which keeps only
        // the low 48 bits of its seed.
        long mixed = seed ^ ((long) slot * 0x9E3779B97F4A7C15L);
        mixed ^= (mixed >>> 33);
        mixed *= 0xFF51AFD7ED558CCDL;
        mixed ^= (mixed >>> 33);
        return new Random(mixed);
    }
}
