/*
 * Keeps a per-level, saved record of radio emitters. It uses two maps: one from emitter type name
 * to encoded positions, and one from encoded position to comm key. Register and unregister mark
 * the data dirty so the game writes it out. m_7176_ serialises both maps under "Types" and "Keys",
 * and load rebuilds them from that same layout.
 */
package com.example.missilemod.util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.saveddata.SavedData;

public class RadioSignalSavedData extends SavedData {
    private static final String DATA_NAME = "missilemod_radio_signals";

    /**
     * Keyed by EmitterType.name(), with positions stored as the long from m_121878_.
     */
    private final Map<String, Set<Long>> data = new HashMap<>();
    /**
     * Keyed by position alone, so a position registered under two types shares one comm key.
     */
    private final Map<Long, String> posCommKey = new HashMap<>();

    public record Emitter(RadioSignalRegistry.EmitterType type, BlockPos pos, String commKey) {}

    /**
     * Returns the instance saved under DATA_NAME, building it with load or, if none exists, with
     * the no-argument constructor.
     */
    public static RadioSignalSavedData get(ServerLevel level) {
        return level.m_8895_().m_164861_(
                RadioSignalSavedData::load,
                RadioSignalSavedData::new,
                DATA_NAME
        );
    }

    public boolean register(RadioSignalRegistry.EmitterType type, BlockPos pos, String commKey) {
        // True only when the position was new for this type.
        boolean changed = data.computeIfAbsent(type.name(), t -> new HashSet<>())
                .add(pos.m_121878_());
        // A null key is stored as an empty string, so the equals check and NBT writing never see
        // null.
        String key = commKey == null ? "" : commKey;
        String prev = posCommKey.put(pos.m_121878_(), key);
        // Re-registering a known position with a different key returns false but still marks the
        // data dirty so the new key is saved.
        if (changed || !key.equals(prev)) {
            m_77762_();
        }
        return changed;
    }

    public boolean unregister(RadioSignalRegistry.EmitterType type, BlockPos pos) {
        Set<Long> positions = data.get(type.name());
        boolean changed = false;
        if (positions != null) {
            changed = positions.remove(pos.m_121878_());
            // Empty sets are dropped, so saving writes no empty arrays for that type.
            if (positions.isEmpty()) {
                data.remove(type.name());
            }
        }
        posCommKey.remove(pos.m_121878_());
        if (changed) {
            m_77762_();
        }
        return changed;
    }

    public List<Emitter> findAll() {
        List<Emitter> result = new ArrayList<>();
        for (Map.Entry<String, Set<Long>> entry : data.entrySet()) {
            // valueOf throws if a saved type name no longer matches an EmitterType constant.
            RadioSignalRegistry.EmitterType type = RadioSignalRegistry.EmitterType.valueOf(entry.getKey());
            for (long encoded : entry.getValue()) {
                // A position with no stored key comes back with an empty string.
                String key = posCommKey.getOrDefault(encoded, "");
                result.add(new Emitter(type, BlockPos.m_122022_(encoded), key));
            }
        }
        return result;
    }

    public static RadioSignalSavedData load(CompoundTag tag) {
        RadioSignalSavedData sd = new RadioSignalSavedData();
        CompoundTag typesTag = tag.m_128469_("Types");
        for (String typeName : typesTag.m_128431_()) {
            // Each type name holds a long array of encoded positions, as written by m_7176_.
            long[] encoded = typesTag.m_128467_(typeName);
            Set<Long> positions = new HashSet<>();
            for (long l : encoded) positions.add(l);
            sd.data.put(typeName, positions);
        }
        CompoundTag keysTag = tag.m_128469_("Keys");
        for (String posStr : keysTag.m_128431_()) {
            // Keys are decimal strings of encoded positions, and Long.parseLong throws on any that
            // are not numeric.
            sd.posCommKey.put(Long.parseLong(posStr), keysTag.m_128461_(posStr));
        }
        return sd;
    }

    /**
     * Writes the mirror of load: one long array per type under "Types", and the comm keys under
     * "Keys".
     */
    @Override
    public CompoundTag m_7176_(CompoundTag tag) {
        CompoundTag typesTag = new CompoundTag();
        for (Map.Entry<String, Set<Long>> entry : data.entrySet()) {
            // The set is copied into a long array because the tag stores positions as long arrays.
            long[] encoded = new long[entry.getValue().size()];
            int i = 0;
            for (long l : entry.getValue()) encoded[i++] = l;
            typesTag.m_128388_(entry.getKey(), encoded);
        }
        tag.m_128365_("Types", typesTag);
        CompoundTag keysTag = new CompoundTag();
        for (Map.Entry<Long, String> entry : posCommKey.entrySet()) {
            // Compound keys must be strings, so each encoded position is written in decimal.
            keysTag.m_128359_(String.valueOf(entry.getKey()), entry.getValue());
        }
        tag.m_128365_("Keys", keysTag);
        return tag;
    }
}
