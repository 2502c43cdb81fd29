/*
 * Loads the Mg wall shapes once, when the class is first used, from mg_wallshapes.txt. The
 * header's y,z pairs fix the cell order, and each later line maps a shape index to one bit per
 * cell. After parsing, it precomputes for every shape which gap cells sit between two solid cells.
 * The getters return the stored arrays directly, so a caller that writes into them changes the
 * shared data.
 */
package github.daniellaur.dmgplus;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public final class WallShapeDataMg {

    private static final WallShapeData.Cell[] CELLS;
    private static final Map<Integer, boolean[]> SHAPES = new HashMap<>();
    private static final Map<Integer, boolean[]> NEEDS_BLOCKER = new HashMap<>();

    static {
        // Any load problem throws IllegalStateException from the static initializer, so the class
        // fails to initialize and later uses of it fail too.
        try (InputStream in = WallShapeDataMg.class.getResourceAsStream("/dmgplus/mg_wallshapes.txt")) {
            if (in == null) {
                throw new IllegalStateException("Missing dmgplus/mg_wallshapes.txt resource");
            }
            BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
            String header = reader.readLine();
            if (header == null) {
                throw new IllegalStateException("Empty mg_wallshapes.txt resource");
            }
            String[] cellTokens = header.trim().split(" ");
            WallShapeData.Cell[] cells = new WallShapeData.Cell[cellTokens.length];
            for (int i = 0; i < cellTokens.length; i++) {
                String[] yz = cellTokens[i].split(",");
                cells[i] = new WallShapeData.Cell(Integer.parseInt(yz[0]), Integer.parseInt(yz[1]));
            }
            CELLS = cells;

            String line;
            while ((line = reader.readLine()) != null) {
                line = line.trim();
                if (line.isEmpty()) {
                    continue;
                }
                // Every non-blank line needs a colon with an integer before it, or parsing throws.
                // Any character other than '1' counts as a gap, and a repeated index replaces the
                // earlier entry.
                int colon = line.indexOf(':');
                int shapeIndex = Integer.parseInt(line.substring(0, colon));
                String bits = line.substring(colon + 1);
                boolean[] solid = new boolean[bits.length()];
                for (int i = 0; i < bits.length(); i++) {
                    solid[i] = bits.charAt(i) == '1';
                }
                SHAPES.put(shapeIndex, solid);
            }
        } catch (IOException e) {
            throw new IllegalStateException("Failed to load mg wall shape data", e);
        }

        Map<Long, Integer> indexByCoord = new HashMap<>();
        for (int i = 0; i < CELLS.length; i++) {
            indexByCoord.put(coordKey(CELLS[i].y(), CELLS[i].z()), i);
        }
        for (Map.Entry<Integer, boolean[]> entry : SHAPES.entrySet()) {
            boolean[] solid = entry.getValue();
            boolean[] needsBlocker = new boolean[solid.length];
            for (int i = 0; i < CELLS.length; i++) {
                if (!solid[i]) {
                    Integer above = indexByCoord.get(coordKey(CELLS[i].y() + 1, CELLS[i].z()));
                    Integer below = indexByCoord.get(coordKey(CELLS[i].y() - 1, CELLS[i].z()));
                    // Gaps at the top or bottom edge of the cell list have no neighbour there and
                    // stay false. Example: cells (0,0), (1,0), (2,0) with bits 101 flag only the
                    // middle cell.
                    needsBlocker[i] = above != null && below != null
                            && solid[above] && solid[below];
                }
            }
            NEEDS_BLOCKER.put(entry.getKey(), needsBlocker);
        }
    }

    private static long coordKey(int y, int z) {
        // The mask keeps a negative z from sign-extending over the y half: y=1 and z=-1 give
        // 0x00000001FFFFFFFF.
        return ((long) y << 32) | (z & 0xFFFFFFFFL);
    }

    private WallShapeDataMg() {}

    public static WallShapeData.Cell[] cells() {
        return CELLS;
    }

    public static boolean[] solidCells(int shapeIndex) {
        return SHAPES.get(shapeIndex);
    }

    public static boolean[] needsBlocker(int shapeIndex) {
        return NEEDS_BLOCKER.get(shapeIndex);
    }
}
