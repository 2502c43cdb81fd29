/*
 * Checks ConfigManager's three load outcomes against the real dmgplus.json in the loader's config
 * folder. A missing file gives the defaults and is written out. A partial file overrides only the
 * keys it names. Malformed JSON falls back to the defaults. Each test resets the cached config
 * through useConfig. The AfterEach deletes the file, so later tests, including
 * WallCollisionHandlerTest, which reuses useConfig, start from the defaults.
 */
package github.daniellaur.dmgplus;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;

import net.fabricmc.loader.api.FabricLoader;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class ConfigManagerTest {
    private static final Path FILE = FabricLoader.getInstance().getConfigDir().resolve("dmgplus.json");

    /** Puts json in dmgplus.json (none when null) and makes ConfigManager read it again. */
    static void useConfig(String json) throws Exception {
        Files.deleteIfExists(FILE);
        if (json != null) {
            Files.createDirectories(FILE.getParent());
            Files.writeString(FILE, json);
        }
        // The cache is private and has no reset method, so it is nulled by reflection. The next
        // get() then reads the file again.
        Field config = ConfigManager.class.getDeclaredField("config");
        config.setAccessible(true);
        config.set(null, null);
    }

    @AfterEach
    void defaults() throws Exception {
        useConfig(null);
    }

    @Test
    void missingFileGivesTheDefaultsAndWritesThem() throws Exception {
        useConfig(null);
        WallConfig config = ConfigManager.get();
        assertTrue(config.knockbackEnabled);
        assertEquals(4, config.cooldownTicks);
        // This exact substring depends on pretty printing, which puts a space after the colon.
        assertTrue(Files.readString(FILE).contains("\"pushBackMin\": 1.2"));
    }

    @Test
    void fileValuesReplaceTheDefaultsTheyName() throws Exception {
        useConfig("{\"knockbackEnabled\": false, \"cooldownTicks\": 9}");
        WallConfig config = ConfigManager.get();
        assertFalse(config.knockbackEnabled);
        assertEquals(9, config.cooldownTicks);
        // pushBackMax is not named in the file, so it keeps its default of 1.8.
        assertEquals(1.8, config.pushBackMax);
    }

    @Test
    void malformedFileGivesTheDefaults() throws Exception {
        useConfig("{\"knockbackEnabled\": ");
        assertTrue(ConfigManager.get().knockbackEnabled);
        // A string where an int is expected fails parsing just as truncated JSON does. The whole
        // file is then ignored, not only the bad key, so cooldownTicks stays 4.
        useConfig("{\"cooldownTicks\": \"soon\"}");
        assertEquals(4, ConfigManager.get().cooldownTicks);
    }
}
