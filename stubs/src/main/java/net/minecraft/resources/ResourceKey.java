// Stand-in for Minecraft's ResourceKey (see README: stubs/).
package net.minecraft.resources;

/**
 * Holds only the identifier; the game's key also holds the registry name.
 */
public record ResourceKey<T>(Identifier identifier) {}
