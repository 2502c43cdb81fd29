/*
 * Pins down the pure functions of the two schedule generators: the colour each slot number gets,
 * and the shape picked for a seed and slot. The shape must be the same on every call and must fall
 * within the shape-number range of that slot's colour. The main and Mg generators are both
 * checked; the Mg generator has a shorter colour cycle and smaller ranges.
 */
package github.daniellaur.dmgplus;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class WallScheduleGeneratorTest {

    @Test
    void coloursFollowTheCycle() {
        // Only these sample slots are fixed. Slots between them are not checked, so a change to
        // the cycle that leaves these slots alone still passes.
        assertEquals(WallScheduleGenerator.Color.REGULAR, WallScheduleGenerator.colorForSlot(35));
        assertEquals(WallScheduleGenerator.Color.MAGENTA, WallScheduleGenerator.colorForSlot(36));
        assertEquals(WallScheduleGenerator.Color.ORANGE, WallScheduleGenerator.colorForSlot(37));
        assertEquals(WallScheduleGenerator.Color.REGULAR, WallScheduleGenerator.colorForSlot(38));
        assertEquals(WallScheduleGenerator.Color.MAGENTA, WallScheduleGenerator.colorForSlot(45));
        assertEquals(WallScheduleGenerator.Color.MAGENTA, WallScheduleGenerator.colorForSlot(99));
        assertEquals(WallScheduleGenerator.Color.RED, WallScheduleGenerator.colorForSlot(101));

        // The Mg cycle shows the same magenta, orange, regular order starting at slot 9, with
        // magenta again at 18.
        assertEquals(WallScheduleGeneratorMg.Color.REGULAR, WallScheduleGeneratorMg.colorForSlot(8));
        assertEquals(WallScheduleGeneratorMg.Color.MAGENTA, WallScheduleGeneratorMg.colorForSlot(9));
        assertEquals(WallScheduleGeneratorMg.Color.ORANGE, WallScheduleGeneratorMg.colorForSlot(10));
        assertEquals(WallScheduleGeneratorMg.Color.REGULAR, WallScheduleGeneratorMg.colorForSlot(11));
        assertEquals(WallScheduleGeneratorMg.Color.MAGENTA, WallScheduleGeneratorMg.colorForSlot(18));
    }

    @Test
    void aSlotsShapeIsRepeatableAndInsideItsColoursRange() {
        long seed = 0x5EEDL;
        // Each row is slot, lowest shape, highest shape: slot 1 regular 1 to 75, slot 36 magenta
        // 76 to 80, slot 37 orange 81 to 85, and slot 101 red 86 to 90.
        int[][] mainSlots = {{1, 1, 75}, {36, 76, 80}, {37, 81, 85}, {101, 86, 90}};
        for (int[] slot : mainSlots) {
            int shape = WallScheduleGenerator.shapeForSlot(seed, slot[0]);
            // A second call with the same seed must give the same shape, so the choice can depend
            // only on the seed and the slot.
            assertEquals(shape, WallScheduleGenerator.shapeForSlot(seed, slot[0]));
            assertTrue(shape >= slot[1] && shape <= slot[2], "slot " + slot[0] + " gave " + shape);
        }
        // Mg ranges: slot 1 regular 1 to 30, slot 9 magenta 31 to 33, and slot 10 orange 34 to 36.
        int[][] mgSlots = {{1, 1, 30}, {9, 31, 33}, {10, 34, 36}};
        for (int[] slot : mgSlots) {
            int shape = WallScheduleGeneratorMg.shapeForSlot(seed, slot[0]);
            assertEquals(shape, WallScheduleGeneratorMg.shapeForSlot(seed, slot[0]));
            assertTrue(shape >= slot[1] && shape <= slot[2], "mg slot " + slot[0] + " gave " + shape);
        }
    }
}
