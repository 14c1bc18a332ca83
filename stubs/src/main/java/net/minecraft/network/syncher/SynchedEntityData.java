// Part of the stand-in for Minecraft/Forge/GeckoLib (see README): not Mojang's code.
package net.minecraft.network.syncher;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;

import net.minecraft.world.entity.Entity;

/**
 * An entity's synched values by id. Ids are given per class: a class's first id follows the last
 * one given to its nearest superclass. The host copies a server entity's values to its client copy.
 */
public class SynchedEntityData {
    private static final Map<Class<?>, Integer> LAST_ID = new HashMap<>();

    private final Entity entity;
    private final Map<Integer, Slot<?>> slots = new TreeMap<>();

    public SynchedEntityData(Entity entity) {
        this.entity = entity;
    }

    private static final class Slot<T> {
        final EntityDataAccessor<T> accessor;
        T value;

        Slot(EntityDataAccessor<T> accessor, T value) {
            this.accessor = accessor;
            this.value = value;
        }
    }

    public static synchronized <T> EntityDataAccessor<T> m_135353_(Class<? extends Entity> owner,
                                                                   EntityDataSerializer<T> serializer) {
        int id;
        if (LAST_ID.containsKey(owner)) {
            id = LAST_ID.get(owner) + 1;
        } else {
            id = 0;
            for (Class<?> c = owner.getSuperclass(); c != null; c = c.getSuperclass()) {
                if (LAST_ID.containsKey(c)) {
                    id = LAST_ID.get(c) + 1;
                    break;
                }
            }
        }
        if (id > 254) {
            throw new IllegalArgumentException("Data value id is too big: " + id);
        }
        LAST_ID.put(owner, id);
        return new EntityDataAccessor<>(id, serializer);
    }

    public <T> void m_135372_(EntityDataAccessor<T> accessor, T value) {
        int id = accessor.getId();
        if (slots.containsKey(id)) {
            throw new IllegalArgumentException("Duplicate id value for " + id + " in " + entity.getClass().getName());
        }
        slots.put(id, new Slot<>(accessor, value));
    }

    @SuppressWarnings("unchecked")
    private <T> Slot<T> slot(EntityDataAccessor<T> accessor) {
        Slot<?> slot = slots.get(accessor.getId());
        if (slot == null) {
            throw new IllegalArgumentException("Unknown data value id " + accessor.getId() + " in "
                    + entity.getClass().getName());
        }
        return (Slot<T>) slot;
    }

    public <T> T m_135370_(EntityDataAccessor<T> accessor) {
        return slot(accessor).value;
    }

    public <T> void m_135381_(EntityDataAccessor<T> accessor, T value) {
        Slot<T> slot = slot(accessor);
        if (!Objects.equals(slot.value, value)) {
            slot.value = value;
        }
    }

    /** Host: takes the source's values for every id defined here (server entity to its client copy). */
    public void copyValuesFrom(SynchedEntityData source) {
        for (Slot<?> from : source.slots.values()) {
            copy(from);
        }
    }

    private <T> void copy(Slot<T> from) {
        Slot<?> to = slots.get(from.accessor.getId());
        if (to != null) {
            @SuppressWarnings("unchecked")
            Slot<T> typed = (Slot<T>) to;
            typed.value = from.accessor.getSerializer().copy(from.value);
        }
    }
}
