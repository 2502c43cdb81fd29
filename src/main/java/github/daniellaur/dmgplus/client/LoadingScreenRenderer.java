package github.daniellaur.dmgplus.client;

import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElementRegistry;
import net.minecraft.client.DeltaTracker;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.resources.Identifier;

/**
 * Plays the intro video as a HUD layer by drawing one PNG frame
 * ({@code assets/dmgplus/textures/loading_video/frame_NNNN.png}, 1920x1080) per time step.
 * It ends on its own once all frames have played, or when {@link #hide()} is called.
 */
public final class LoadingScreenRenderer {

    private static final Identifier LAYER_ID = Identifier.fromNamespaceAndPath("loadingscreen", "overlay");

    private static final int FRAME_COUNT = 119;
    private static final double PLAYBACK_FPS = 30.0;
    /**
     * 1000 / 30 rounds to 33 ms per frame, so the whole video runs 119 × 33 = 3927 ms, a little
     * under 119 / 30 s.
     */
    private static final long FRAME_MILLIS = Math.round(1000.0 / PLAYBACK_FPS);
    private static final long TOTAL_MILLIS = FRAME_COUNT * FRAME_MILLIS;

    /** Size of the source frames. */
    private static final int NATIVE_WIDTH = 1920;
    private static final int NATIVE_HEIGHT = 1080;

    /** Enlarges the frame slightly past the screen edges; the overflow is split evenly on each side. */
    private static final float OVERSCAN = 1.05f;

    /** ARGB tint for {@code blit}: full opacity, no color change. */
    private static final int FULL_OPAQUE_TINT = 0xFFFFFFFF;

    private static final Identifier[] FRAMES = new Identifier[FRAME_COUNT];

    static {
        // Builds frame_0000 to frame_0118 once, so render makes no new identifiers.
        for (int i = 0; i < FRAME_COUNT; i++) {
            FRAMES[i] = Identifier.fromNamespaceAndPath(
                    "dmgplus", "textures/loading_video/frame_" + String.format("%04d", i) + ".png");
        }
    }

    /** {@code -1} means "not showing". */
    private static volatile long startMillis = -1L;

    private LoadingScreenRenderer() {
    }

    public static void show() {
        startMillis = System.currentTimeMillis();
    }

    public static void hide() {
        startMillis = -1L;
    }

    public static boolean isShowing() {
        return startMillis >= 0;
    }

    public static void register() {
        // Added last, so the video draws over the other HUD elements.
        HudElementRegistry.addLast(LAYER_ID, LoadingScreenRenderer::render);
    }

    private static void render(GuiGraphicsExtractor context, DeltaTracker tickCounter) {
        if (startMillis < 0) {
            return;
        }

        long elapsed = System.currentTimeMillis() - startMillis;
        // Ending here also releases the movement lock, since isShowing reads this same field.
        if (elapsed >= TOTAL_MILLIS) {
            startMillis = -1L;
            return;
        }

        int screenWidth = context.guiWidth();
        int screenHeight = context.guiHeight();
        // Below TOTAL_MILLIS this reaches at most 3926 / 33 = 118; the min keeps the index inside
        // FRAMES.
        int frameIndex = (int) Math.min(FRAME_COUNT - 1, elapsed / FRAME_MILLIS);

        // Stretch the native frame over the window, enlarged by OVERSCAN
        float scaleX = screenWidth / (float) NATIVE_WIDTH * OVERSCAN;
        float scaleY = screenHeight / (float) NATIVE_HEIGHT * OVERSCAN;
        // Half of the overscan, in frame pixels, which the scale enlarges by OVERSCAN again; dividing
        // by it keeps the enlarged frame centered
        int marginX = Math.round(NATIVE_WIDTH * (OVERSCAN - 1.0f) / (2.0f * OVERSCAN));
        int marginY = Math.round(NATIVE_HEIGHT * (OVERSCAN - 1.0f) / (2.0f * OVERSCAN));

        // Keeps the scale from carrying over into HUD layers drawn afterwards.
        context.pose().pushMatrix();
        context.pose().scale(scaleX, scaleY);
        context.blit(RenderPipelines.GUI_TEXTURED, FRAMES[frameIndex], -marginX, -marginY, 0f, 0f,
                NATIVE_WIDTH, NATIVE_HEIGHT, NATIVE_WIDTH, NATIVE_HEIGHT, FULL_OPAQUE_TINT);
        context.pose().popMatrix();
    }
}
