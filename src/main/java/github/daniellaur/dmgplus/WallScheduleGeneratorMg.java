/*
 * Assigns each slot a colour and a shape number within that colour's range. The shape comes from a
 * Random seeded only by the seed and the slot, so the same pair always yields the same shape.
 */
package github.daniellaur.dmgplus;

import java.util.Random;

public final class WallScheduleGeneratorMg {

    public static final int REGULAR_MIN = 1,  REGULAR_MAX = 30;
    public static final int MAGENTA_MIN = 31, MAGENTA_MAX = 33;
    public static final int ORANGE_MIN  = 34, ORANGE_MAX  = 36;

    private static final int CYCLE_START  = 9;
    private static final int CYCLE_LENGTH = 9;

    private WallScheduleGeneratorMg() {}

    public enum Color { REGULAR, MAGENTA, ORANGE }

    public static Color colorForSlot(int slot) {
        if (slot < CYCLE_START) return Color.REGULAR;
        // Example: slot 19 gives offset 1, which is orange, so its shape is 34 to 36; slot 27
        // starts the next cycle as magenta.
        int offset = (slot - CYCLE_START) % CYCLE_LENGTH;
        if (offset == 0) return Color.MAGENTA;
        if (offset == 1) return Color.ORANGE;
        return Color.REGULAR;
    }

    public static int shapeForSlot(long seed, int slot) {
        Random random = slotRandom(seed, slot);
        return switch (colorForSlot(slot)) {
            case REGULAR -> REGULAR_MIN + random.nextInt(REGULAR_MAX - REGULAR_MIN + 1);
            case MAGENTA -> MAGENTA_MIN + random.nextInt(MAGENTA_MAX - MAGENTA_MIN + 1);
            case ORANGE  -> ORANGE_MIN  + random.nextInt(ORANGE_MAX  - ORANGE_MIN  + 1);
        };
    }

    /**
     * Mixing the slot into the seed and then scrambling the bits gives neighbouring slots
     * unrelated Random seeds.
     */
    private static Random slotRandom(long seed, int slot) {
        long mixed = seed ^ ((long) slot * 0x9E3779B97F4A7C15L);
        mixed ^= (mixed >>> 33);
        mixed *= 0xFF51AFD7ED558CCDL;
        mixed ^= (mixed >>> 33);
        return new Random(mixed);
    }
}
