// Part of the stand-in for Minecraft/Forge/GeckoLib (see README): not Forge's code.
package net.minecraftforge.registries;

import java.util.Collection;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import net.minecraft.resources.ResourceLocation;

// The stand-in's registry: names to objects and back (objects by identity), in registration order.
public final class MapRegistry<V> implements IForgeRegistry<V> {
    /**
     * An unknown key gives null from getValue here, while Forge's registries that have a default
     * key give their default value instead.
     */
    private static final Map<ResourceLocation, MapRegistry<?>> BY_NAME = new LinkedHashMap<>();

    private final ResourceLocation name;
    private final Map<ResourceLocation, V> byKey = new LinkedHashMap<>();
    private final Map<V, ResourceLocation> byValue = new IdentityHashMap<>();

    private MapRegistry(ResourceLocation name) {
        this.name = name;
    }

    // The one registry with this name, created on first use.
    @SuppressWarnings("unchecked")
    public static <V> MapRegistry<V> named(ResourceLocation name) {
        return (MapRegistry<V>) BY_NAME.computeIfAbsent(name, MapRegistry::new);
    }

    @Override
    public void register(ResourceLocation key, V value) {
        if (value == null) throw new NullPointerException("Null value for " + key + " in " + name);
        V old = byKey.get(key);
        if (old == value) return;
        if (old != null) throw new IllegalArgumentException("Duplicate key " + key + " in " + name);
        if (byValue.containsKey(value)) {
            throw new IllegalArgumentException("Object already registered as " + byValue.get(value) + " in " + name);
        }
        byKey.put(key, value);
        byValue.put(value, key);
    }

    @Override
    public V getValue(ResourceLocation key) {
        return byKey.get(key);
    }

    @Override
    public ResourceLocation getKey(V value) {
        return byValue.get(value);
    }

    @Override
    public Set<ResourceLocation> getKeys() {
        return Collections.unmodifiableSet(byKey.keySet());
    }

    @Override
    public Collection<V> getValues() {
        return Collections.unmodifiableCollection(byKey.values());
    }

    @Override
    public String toString() {
        return "Registry[" + name + "]";
    }
}
