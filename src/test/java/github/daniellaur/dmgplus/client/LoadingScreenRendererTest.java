/*
 * Renders the HUD into a 640 by 480 GuiGraphicsExtractor and inspects the blits it records. The
 * test checks that the loading video shows its first frame scaled to cover the screen, that the
 * video ends by itself after its frames have played, and that a hide packet ends it at once.
 */
package github.daniellaur.dmgplus.client;

import static net.minecraft.client.main.Main.run;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElementRegistry;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.main.Main;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class LoadingScreenRendererTest {

    private static List<GuiGraphicsExtractor.Blit> frame() {
        GuiGraphicsExtractor graphics = new GuiGraphicsExtractor(640, 480);
        // Renders every registered HUD element into graphics, with null passed as the second
        // argument.
        HudElementRegistry.render(graphics, null);
        return graphics.blits();
    }

    @BeforeAll
    static void boot() throws Exception {
        Main.boot();
    }

    @Test
    void theVideoStartsOnItsFirstFrameAndEndsOnItsOwn() {
        run("payload dmgplus:loading_screen bool:true");
        List<GuiGraphicsExtractor.Blit> blits = frame();
        assertEquals(1, blits.size());
        GuiGraphicsExtractor.Blit blit = blits.get(0);
        assertEquals("dmgplus:textures/loading_video/frame_0000.png", blit.texture().toString());
        // The frames are 1920 by 1080 and are drawn 5 percent larger than the screen: 640 / 1920 ×
        // 1.05 = 0.35 across and 480 / 1080 × 1.05 ≈ 0.467 down.
        assertEquals(640 / 1920f * 1.05f, blit.scaleX(), 1e-6);
        assertEquals(480 / 1080f * 1.05f, blit.scaleY(), 1e-6);
        // The overflow past the screen is split evenly on each side, to within one frame pixel.
        assertEquals(-blit.x() * blit.scaleX(), (blit.x() + 1920) * blit.scaleX() - 640, blit.scaleX());
        // Across, the frame is 1920 × 0.35 = 672 wide, 16 past each side; down, 1080 × 0.467 ≈ 504
        // tall, 12 past the top and the bottom.
        assertEquals(-blit.y() * blit.scaleY(), (blit.y() + 1080) * blit.scaleY() - 480, blit.scaleY());
        assertTrue(LoadingScreenRenderer.isShowing());

        // 119 frames of 33 ms.
        run("sleep 3950");
        // 119 × 33 = 3927 ms, so after 3950 ms the last frame has passed, nothing is drawn and
        // isShowing is false.
        assertTrue(frame().isEmpty());
        assertFalse(LoadingScreenRenderer.isShowing());
    }

    @Test
    void hidingEndsTheVideoAtOnce() {
        run("payload dmgplus:loading_screen bool:true");
        run("payload dmgplus:loading_screen bool:false");
        // The hide takes effect on receipt, before any frame has been rendered.
        assertFalse(LoadingScreenRenderer.isShowing());
        assertTrue(frame().isEmpty());
    }
}
