// Stand-in for Minecraft's GuiGraphicsExtractor (see README: stubs/): records each blit with the
// scale of the pose in force.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import com.mojang.blaze3d.pipeline.RenderPipeline;
import net.minecraft.resources.Identifier;
import org.joml.Matrix3x2fStack;

public class GuiGraphicsExtractor {
    public record Blit(Identifier texture, int x, int y, int width, int height, float scaleX, float scaleY) {}

    private final int width;
    private final int height;
    private final Matrix3x2fStack pose = new Matrix3x2fStack(16);
    private final List<Blit> blits = new ArrayList<>();

    public GuiGraphicsExtractor(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int guiWidth() {
        return width;
    }

    public int guiHeight() {
        return height;
    }

    public Matrix3x2fStack pose() {
        return pose;
    }

    public void blit(RenderPipeline pipeline, Identifier texture, int x, int y, float u, float v,
                     int width, int height, int textureWidth, int textureHeight, int color) {
        // Draws nothing, unlike the game's blit; it keeps position, size and pose scale, ignoring
        // pipeline, UV, texture size, colour and translation.
        blits.add(new Blit(texture, x, y, width, height, pose.m00(), pose.m11()));
    }

    public List<Blit> blits() {
        return blits;
    }
}
