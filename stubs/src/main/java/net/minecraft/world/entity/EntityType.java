// Stand-in for Minecraft's EntityType (see README: stubs/).
package net.minecraft.world.entity;

import net.minecraft.resources.Identifier;

/**
 * Unlike Minecraft's EntityType, this holds only an id, always in the minecraft namespace.
 */
public final class EntityType<T extends Entity> {
    private final Identifier id;

    EntityType(String path) {
        id = Identifier.fromNamespaceAndPath("minecraft", path);
    }

    @Override
    public String toString() {
        return id.toString();
    }
}
