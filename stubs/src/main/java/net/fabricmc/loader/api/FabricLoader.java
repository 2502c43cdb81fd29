// Stand-in for Fabric Loader (see README: stubs/). The game folder is the system property
// fabric.gameDir, or run/ when it is not set.
package net.fabricmc.loader.api;

import java.nio.file.Path;

public final class FabricLoader {
    private static final FabricLoader INSTANCE = new FabricLoader();

    private FabricLoader() {}

    public static FabricLoader getInstance() {
        return INSTANCE;
    }

    public Path getConfigDir() {
        return Path.of(System.getProperty("fabric.gameDir", "run"), "config");
    }
}
