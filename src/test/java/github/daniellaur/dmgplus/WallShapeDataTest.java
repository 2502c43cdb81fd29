/*
 * Checks the wall shape tables for both runs. Every shape number the generators can pick must have
 * one flag per grid cell. A blocker is needed only for a gap that has solid cells above and below
 * it. Numbers outside the tables give null.
 */
package github.daniellaur.dmgplus;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;

import org.junit.jupiter.api.Test;

class WallShapeDataTest {

    /**
     * Finds a cell's index by y and z through Cell's equality. A missing cell gives -1, and the
     * array lookups below would then throw.
     */
    private static int cell(WallShapeData.Cell[] cells, int y, int z) {
        return Arrays.asList(cells).indexOf(new WallShapeData.Cell(y, z));
    }

    @Test
    void everyShapeTheGeneratorsGiveHasBitsForEveryCell() {
        // Covers REGULAR_MIN through RED_MAX inclusive, so every shape a main-run colour range can
        // give is checked.
        for (int shape = WallScheduleGenerator.REGULAR_MIN; shape <= WallScheduleGenerator.RED_MAX; shape++) {
            assertEquals(WallShapeData.cells().length, WallShapeData.solidCells(shape).length, "shape " + shape);
        }
        for (int shape = WallScheduleGeneratorMg.REGULAR_MIN; shape <= WallScheduleGeneratorMg.ORANGE_MAX; shape++) {
            assertEquals(WallShapeDataMg.cells().length, WallShapeDataMg.solidCells(shape).length, "mg shape " + shape);
        }
    }

    @Test
    void onlyAGapBetweenTwoSolidCellsNeedsABlocker() {
        WallShapeData.Cell[] cells = WallShapeData.cells();
        // Shape 10 has a one-cell gap at y 1, z 0 under and over solid cells.
        assertTrue(WallShapeData.needsBlocker(10)[cell(cells, 1, 0)]);
        // Shape 16's gap at y 0, z 2 and shape 31's at y 3, z 2 lie on the grid's edges.
        assertFalse(WallShapeData.needsBlocker(16)[cell(cells, 0, 2)]);
        assertFalse(WallShapeData.needsBlocker(31)[cell(cells, 3, 2)]);
        // Shape 1's way through, y 0 and 1 at z 0: the upper gap has a gap below it.
        assertFalse(WallShapeData.needsBlocker(1)[cell(cells, 1, 0)]);

        // The Mg grid has its own layout, so its one-cell gap is tested at y 1, z 4.
        assertTrue(WallShapeDataMg.needsBlocker(10)[cell(WallShapeDataMg.cells(), 1, 4)]);
        assertFalse(WallShapeDataMg.needsBlocker(1)[cell(WallShapeDataMg.cells(), 1, 0)]);
    }

    @Test
    void anUnknownShapeGivesNull() {
        // 91 is one past the main range's 90, 37 is one past the Mg range's 36, and 0 is below
        // both ranges.
        assertNull(WallShapeData.solidCells(91));
        assertNull(WallShapeData.needsBlocker(0));
        assertNull(WallShapeDataMg.solidCells(37));
        assertNull(WallShapeDataMg.needsBlocker(0));
    }
}
