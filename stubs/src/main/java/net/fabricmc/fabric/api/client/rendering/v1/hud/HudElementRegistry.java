// Stand-in for Fabric API's HUD registry (see README: stubs/): keeps the elements in order, and the
// host draws them each frame.
package net.fabricmc.fabric.api.client.rendering.v1.hud;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.resources.Identifier;

public final class HudElementRegistry {
    private static final Map<Identifier, HudElement> ELEMENTS = new LinkedHashMap<>();

    private HudElementRegistry() {}

    public static void addLast(Identifier id, HudElement element) {
        ELEMENTS.put(id, element);
    }

    /** The host's side: draws one frame of every element, first added first. */
    public static void render(GuiGraphicsExtractor context, DeltaTracker tickCounter) {
        ELEMENTS.values().forEach(element -> element.render(context, tickCounter));
    }
}
