package github.daniellaur.dmgplus;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * Loads pre-baked wall shape data from {@code /dmgplus/wallshapes.txt}.
 * <p>
 * The first line lists the cells as space-separated {@code y,z} pairs; each
 * following line is {@code shapeIndex:bits}, one bit per cell in that order.
 */
public final class WallShapeData {

    public record Cell(int y, int z) {}

    private static final Cell[] CELLS;
    private static final Map<Integer, boolean[]> SHAPES = new HashMap<>();
    private static final Map<Integer, boolean[]> NEEDS_BLOCKER = new HashMap<>();

    static {
        // Failures here throw from the static initializer, so every use of the class fails.
        try (InputStream in = WallShapeData.class.getResourceAsStream("/dmgplus/wallshapes.txt")) {
            if (in == null) {
                throw new IllegalStateException("Missing dmgplus/wallshapes.txt resource");
            }
            BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
            String header = reader.readLine();
            if (header == null) {
                throw new IllegalStateException("Empty wallshapes.txt resource");
            }
            // Tokens must be separated by single spaces and read "y,z". A double space or a
            // missing comma throws.
            String[] cellTokens = header.trim().split(" ");
            Cell[] cells = new Cell[cellTokens.length];
            for (int i = 0; i < cellTokens.length; i++) {
                String[] yz = cellTokens[i].split(",");
                cells[i] = new Cell(Integer.parseInt(yz[0]), Integer.parseInt(yz[1]));
            }
            CELLS = cells;

            String line;
            while ((line = reader.readLine()) != null) {
                line = line.trim();
                if (line.isEmpty()) {
                    continue;
                }
                // Every non-blank line needs a colon, or substring throws.
                int colon = line.indexOf(':');
                int shapeIndex = Integer.parseInt(line.substring(0, colon));
                String bits = line.substring(colon + 1);
                boolean[] solid = new boolean[bits.length()];
                for (int i = 0; i < bits.length(); i++) {
                    // Any character other than '1' counts as a gap.
                    solid[i] = bits.charAt(i) == '1';
                }
                // A repeated shape index replaces the earlier line.
                SHAPES.put(shapeIndex, solid);
            }
        } catch (IOException e) {
            throw new IllegalStateException("Failed to load wall shape data", e);
        }

        Map<Long, Integer> indexByCoord = new HashMap<>();
        for (int i = 0; i < CELLS.length; i++) {
            // If coordinates repeat, the later index wins.
            indexByCoord.put(coordKey(CELLS[i].y(), CELLS[i].z()), i);
        }
        for (Map.Entry<Integer, boolean[]> entry : SHAPES.entrySet()) {
            boolean[] solid = entry.getValue();
            boolean[] needsBlocker = new boolean[solid.length];
            // Each bit string needs at least as many bits as the header has cells, or this throws.
            for (int i = 0; i < CELLS.length; i++) {
                // A gap needs a blocker when the cells directly above and below it are both solid
                if (!solid[i]) {
                    Integer above = indexByCoord.get(coordKey(CELLS[i].y() + 1, CELLS[i].z()));
                    Integer below = indexByCoord.get(coordKey(CELLS[i].y() - 1, CELLS[i].z()));
                    // A gap on the grid edge has no neighbour on one side, so it never needs a
                    // blocker.
                    needsBlocker[i] = above != null && below != null
                            && solid[above] && solid[below];
                }
            }
            NEEDS_BLOCKER.put(entry.getKey(), needsBlocker);
        }
    }

    private static long coordKey(int y, int z) {
        // y fills the high 32 bits, and the mask keeps a negative z from sign-extending over it.
        return ((long) y << 32) | (z & 0xFFFFFFFFL);
    }

    private WallShapeData() {}

    /** Cell coordinates in the order matching the solid[] boolean array. */
    public static Cell[] cells() {
        // This returns the shared array, so writes by callers change it for everyone.
        return CELLS;
    }

    /** Solid-cell map for a shape index, or null if unknown. */
    public static boolean[] solidCells(int shapeIndex) {
        return SHAPES.get(shapeIndex);
    }

    /** Gap cells with solid cells directly above and below, or null if the shape is unknown. */
    public static boolean[] needsBlocker(int shapeIndex) {
        return NEEDS_BLOCKER.get(shapeIndex);
    }
}
