// Part of the stand-in for Minecraft/Forge/GeckoLib (see README): not Mojang's code.
package net.minecraft.world.level.storage;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Supplier;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.saveddata.SavedData;

/**
 * One SavedData per id. Saving writes the dirty ones into savedTags (in memory); a storage made
 * from earlier savedTags loads each id from its tag the first time it is asked for.
 */
public class DimensionDataStorage {
    private final Map<String, SavedData> loaded = new LinkedHashMap<>();
    public final Map<String, CompoundTag> savedTags = new LinkedHashMap<>();

    public DimensionDataStorage() {
    }

    public DimensionDataStorage(Map<String, CompoundTag> savedTags) {
        this.savedTags.putAll(savedTags);
    }

    @SuppressWarnings("unchecked")
    public <T extends SavedData> T m_164861_(Function<CompoundTag, T> load, Supplier<T> create, String id) {
        SavedData data = loaded.get(id);
        if (data == null) {
            CompoundTag tag = savedTags.get(id);
            data = tag != null ? load.apply(tag) : create.get();
            loaded.put(id, data);
        }
        return (T) data;
    }

    public void m_78151_() {
        for (Map.Entry<String, SavedData> entry : loaded.entrySet()) {
            SavedData data = entry.getValue();
            if (data.isDirty()) {
                savedTags.put(entry.getKey(), data.m_7176_(new CompoundTag()));
                data.clearDirty();
            }
        }
    }
}
