// Stand-in for the game's client launcher (see README: stubs/). It loads the mod as Fabric does,
// joins the overworld with the player at 0 0 0, then runs one command a line from standard input
// and prints a status line after each (the commands are listed in the README).
package net.minecraft.client.main;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Enumeration;
import java.util.Map;
import java.util.TreeMap;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import io.netty.buffer.Unpooled;
import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElementRegistry;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.Display;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

public final class Main {
    private static final int GUI_WIDTH = 640;
    private static final int GUI_HEIGHT = 360;

    private static boolean booted;

    private Main() {}

    /**
     * Unlike the game's launcher, this takes no notice of args and opens no window.
     */
    public static void main(String[] args) throws Exception {
        boot();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null; ) {
            if (!line.isBlank()) {
                System.out.println(run(line));
            }
        }
    }

    /** Once: calls the client entrypoints of every fabric.mod.json on the classpath, then joins the overworld. */
    public static synchronized void boot() throws Exception {
        if (booted) {
            return;
        }
        booted = true;
        Enumeration<URL> mods = Main.class.getClassLoader().getResources("fabric.mod.json");
        while (mods.hasMoreElements()) {
            try (Reader reader = new InputStreamReader(mods.nextElement().openStream(), StandardCharsets.UTF_8)) {
                JsonObject entrypoints = JsonParser.parseReader(reader).getAsJsonObject().getAsJsonObject("entrypoints");
                if (entrypoints == null || !entrypoints.has("client")) {
                    continue;
                }
                // Only plain class-name strings are read here; Fabric Loader also accepts objects
                // naming an adapter and a value, and runs main entrypoints before client ones.
                for (JsonElement entrypoint : entrypoints.getAsJsonArray("client")) {
                    ((ClientModInitializer) Class.forName(entrypoint.getAsString()).getDeclaredConstructor().newInstance())
                            .onInitializeClient();
                }
            }
        }
        Minecraft minecraft = Minecraft.getInstance();
        // The game begins with no level or player until a world is joined; here both are set at
        // boot, so every command can use them at once.
        minecraft.level = new ClientLevel(new ResourceKey<>(Identifier.parse("minecraft:overworld")));
        minecraft.player = new LocalPlayer(minecraft.level);
    }

    /** Runs one command and returns what it prints, the status line last. */
    public static String run(String line) {
        String[] words = line.trim().split("\\s+");
        Minecraft minecraft = Minecraft.getInstance();
        StringBuilder out = new StringBuilder();
        try {
            switch (words[0]) {
                case "payload" -> deliver(words);
                case "tick" -> {
                    // Ticks happen only on this command, each one the start event then the end
                    // event with no world update between, where the game ticks 20 times a second.
                    for (int i = words.length > 1 ? Integer.parseInt(words[1]) : 1; i > 0; i--) {
                        ClientTickEvents.START_CLIENT_TICK.invoker().onStartTick(minecraft);
                        ClientTickEvents.END_CLIENT_TICK.invoker().onEndTick(minecraft);
                    }
                }
                case "dimension" -> minecraft.level = new ClientLevel(new ResourceKey<>(Identifier.parse(words[1])));
                case "player" -> minecraft.player.setPos(number(words[1]), number(words[2]), number(words[3]));
                case "motion" -> minecraft.player.setDeltaMovement(number(words[1]), number(words[2]), number(words[3]));
                case "sleep" -> Thread.sleep(Long.parseLong(words[1]));
                case "render" -> render(out);
                case "entities" -> minecraft.level.entitiesForRendering().forEach(entity -> describe(entity, out));
                default -> out.append("unknown command: ").append(words[0]).append('\n');
            }
        } catch (IllegalArgumentException | IndexOutOfBoundsException | InterruptedException e) {
            out.append("not done: ").append(e.getMessage()).append('\n');
        }
        return out.append(status()).toString();
    }

    /** Writes the typed values in order, then hands the bytes over as the server's packet. */
    private static void deliver(String[] words) {
        RegistryFriendlyByteBuf buf = new RegistryFriendlyByteBuf(Unpooled.buffer());
        for (int i = 2; i < words.length; i++) {
            String[] typed = words[i].split(":", 2);
            String value = typed.length == 2 ? typed[1] : "";
            switch (typed[0]) {
                case "long" -> buf.writeLong(Long.parseLong(value));
                case "double" -> buf.writeDouble(number(value));
                case "varint" -> buf.writeVarInt(Integer.parseInt(value));
                case "bool" -> buf.writeBoolean(switch (value) {
                    case "true" -> true;
                    case "false" -> false;
                    default -> throw new IllegalArgumentException("malformed value " + words[i]);
                });
                default -> throw new IllegalArgumentException("malformed value " + words[i]);
            }
        }
        ClientPlayNetworking.receive(Identifier.parse(words[1]), buf);
    }

    private static double number(String word) {
        return Double.parseDouble(word);
    }

    /** Draws the HUD once; a texture that is not on the classpath would show as the missing texture. */
    private static void render(StringBuilder out) {
        // A fixed 640 by 360 GUI and a null DeltaTracker, where the game sizes the GUI from its
        // window and passes a live tracker.
        GuiGraphicsExtractor graphics = new GuiGraphicsExtractor(GUI_WIDTH, GUI_HEIGHT);
        HudElementRegistry.render(graphics, null);
        for (GuiGraphicsExtractor.Blit blit : graphics.blits()) {
            Identifier texture = blit.texture();
            boolean present = Main.class.getResource("/assets/" + texture.namespace() + "/" + texture.path()) != null;
            out.append(String.format("blit %s%s at %d %d size %dx%d scale %.4f %.4f%n", texture,
                    present ? "" : " (missing texture)", blit.x(), blit.y(), blit.width(), blit.height(),
                    blit.scaleX(), blit.scaleY()));
        }
    }

    private static void describe(Entity entity, StringBuilder out) {
        Vec3 pos = entity.position();
        out.append(String.format("%d %s %.3f %.3f %.3f", entity.getId(), entity.getType(), pos.x, pos.y, pos.z));
        if (entity instanceof Display.BlockDisplay display) {
            out.append(" block ").append(display.getBlockState());
        }
        if (entity.getVehicle() != null) {
            out.append(" riding ").append(entity.getVehicle().getId());
        }
        out.append('\n');
    }

    private static String status() {
        Minecraft minecraft = Minecraft.getInstance();
        Map<String, Integer> counts = new TreeMap<>();
        minecraft.level.entitiesForRendering().forEach(entity -> counts.merge(entity.getType().toString(), 1, Integer::sum));
        Vec3 pos = minecraft.player.position();
        Vec3 motion = minecraft.player.getDeltaMovement();
        return String.format("[%s] entities %s | player %.3f %.3f %.3f motion %.3f %.3f %.3f | camera %s",
                minecraft.level.dimension().identifier(), counts, pos.x, pos.y, pos.z,
                motion.x, motion.y, motion.z, minecraft.options.getCameraType());
    }
}
