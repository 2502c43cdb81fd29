// Stand-in for Fabric Loader's client entrypoint type (see README: stubs/).
package net.fabricmc.api;

@FunctionalInterface
public interface ClientModInitializer {
    void onInitializeClient();
}
