// Stand-in for Minecraft's registries (see README: stubs/): one value per id, made when first asked for.
package net.minecraft.core;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;

import net.minecraft.resources.Identifier;

public final class Registry<T> {
    private final Map<Identifier, T> values = new HashMap<>();
    private final Function<Identifier, T> factory;

    public Registry(Function<Identifier, T> factory) {
        this.factory = factory;
    }

    public T getValue(Identifier id) {
        return values.computeIfAbsent(id, factory);
    }
}
