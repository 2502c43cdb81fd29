/*
 * Loads the mod's WallConfig on the first get() and keeps it in a static field for the rest of the
 * session, so edits to the file are not seen until that field is cleared. load has three outcomes.
 * A missing file is written out with the defaults. A parsed object is returned as it is. Empty,
 * unreadable or malformed content falls back to the defaults.
 */
package github.daniellaur.dmgplus;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;
import net.fabricmc.loader.api.FabricLoader;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Reads {@link WallConfig} once from {@code dmgplus.json} in the config folder; its keys are
 * WallConfig's field names, and a key that is left out keeps its default.
 */
public final class ConfigManager {
    private static final Logger LOGGER = LoggerFactory.getLogger("dmgplus/ConfigManager");
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    /**
     * Null until the first get(). The tests null it again by reflection to force a fresh load.
     */
    private static WallConfig config;

    private ConfigManager() {}

    public static WallConfig get() {
        if (config == null) {
            config = load(FabricLoader.getInstance().getConfigDir().resolve("dmgplus.json"));
        }
        return config;
    }

    /**
     * A missing file gets the defaults written to it. A file that can't be read or parsed is
     * logged and left as it is, and the defaults are used.
     */
    private static WallConfig load(Path file) {
        WallConfig defaults = new WallConfig();
        try {
            if (Files.notExists(file)) {
                Files.createDirectories(file.getParent());
                // The defaults are written pretty-printed, so the new file lists every key with
                // its default value, for example "pushBackMin": 1.2.
                Files.writeString(file, GSON.toJson(defaults));
                return defaults;
            }
            // Gson gives null for an empty or whitespace-only file, and the check below turns that
            // into a warning and the defaults.
            WallConfig read = GSON.fromJson(Files.readString(file), WallConfig.class);
            if (read != null) {
                return read;
            }
            LOGGER.warn("{} is empty - using the defaults", file);
        } catch (IOException | JsonParseException e) {
            LOGGER.error("could not read or write {} - using the defaults", file, e);
        }
        return defaults;
    }
}
