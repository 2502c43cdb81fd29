// Stand-in for Minecraft's RenderPipeline (see README: stubs/).
package com.mojang.blaze3d.pipeline;

public final class RenderPipeline {
}
