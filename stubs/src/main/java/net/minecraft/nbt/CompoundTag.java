// Part of the stand-in for Minecraft/Forge/GeckoLib (see README): not Mojang's code.
package net.minecraft.nbt;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;
import javax.annotation.Nullable;

public class CompoundTag implements Tag {
    /**
     * Keys keep their insertion order here, so key iteration and toString follow the order of the
     * puts; Minecraft's CompoundTag keeps its tags in a HashMap, which does not keep that order.
     */
    private final Map<String, Tag> tags = new LinkedHashMap<>();

    public CompoundTag() {
    }

    @Override
    public byte getId() {
        return TAG_COMPOUND;
    }

    @Override
    public CompoundTag m_6426_() {
        CompoundTag copy = new CompoundTag();
        tags.forEach((key, tag) -> copy.tags.put(key, tag.m_6426_()));
        return copy;
    }

    // ---- put ----

    @Nullable
    public Tag m_128365_(String key, Tag tag) {
        Objects.requireNonNull(tag, "tag");
        return tags.put(key, tag);
    }

    public void m_128405_(String key, int value) {
        tags.put(key, ValueTag.ofInt(value));
    }

    public void m_128356_(String key, long value) {
        tags.put(key, ValueTag.ofLong(value));
    }

    public void m_128350_(String key, float value) {
        tags.put(key, ValueTag.ofFloat(value));
    }

    public void m_128347_(String key, double value) {
        tags.put(key, ValueTag.ofDouble(value));
    }

    public void m_128359_(String key, String value) {
        tags.put(key, ValueTag.ofString(Objects.requireNonNull(value, "value")));
    }

    public void m_128379_(String key, boolean value) {
        tags.put(key, ValueTag.ofByte((byte) (value ? 1 : 0)));
    }

    public void m_128385_(String key, int[] value) {
        tags.put(key, ValueTag.ofIntArray(value));
    }

    public void m_128388_(String key, long[] value) {
        tags.put(key, ValueTag.ofLongArray(value));
    }

    // A UUID is stored as an int array of 4 (most significant first).
    public void m_128362_(String key, UUID uuid) {
        long most = uuid.getMostSignificantBits();
        long least = uuid.getLeastSignificantBits();
        m_128385_(key, new int[] {(int) (most >> 32), (int) most, (int) (least >> 32), (int) least});
    }

    // ---- queries ----

    public boolean m_128441_(String key) {
        return tags.containsKey(key);
    }

    public Set<String> m_128431_() {
        return tags.keySet();
    }

    // Plain helpers for the host.
    @Nullable
    public Tag get(String key) {
        return tags.get(key);
    }

    public boolean isEmpty() {
        return tags.isEmpty();
    }

    // ---- typed get with defaults ----

    @Nullable
    private ValueTag numeric(String key) {
        return tags.get(key) instanceof ValueTag v && v.isNumeric() ? v : null;
    }

    public int m_128451_(String key) {
        ValueTag v = numeric(key);
        return v == null ? 0 : (int) v.asLong();
    }

    public long m_128454_(String key) {
        ValueTag v = numeric(key);
        return v == null ? 0L : v.asLong();
    }

    public float m_128457_(String key) {
        ValueTag v = numeric(key);
        return v == null ? 0.0F : v.number().floatValue();
    }

    public double m_128459_(String key) {
        ValueTag v = numeric(key);
        return v == null ? 0.0D : v.number().doubleValue();
    }

    public boolean m_128471_(String key) {
        ValueTag v = numeric(key);
        return v != null && (byte) v.asLong() != 0;
    }

    public String m_128461_(String key) {
        return tags.get(key) instanceof ValueTag v && v.getId() == TAG_STRING ? (String) v.value() : "";
    }

    public int[] m_128465_(String key) {
        return tags.get(key) instanceof ValueTag v && v.getId() == TAG_INT_ARRAY ? (int[]) v.value() : new int[0];
    }

    public long[] m_128467_(String key) {
        return tags.get(key) instanceof ValueTag v && v.getId() == TAG_LONG_ARRAY ? (long[]) v.value() : new long[0];
    }

    // The stored compound (live), or a new empty one if absent or of another type.
    public CompoundTag m_128469_(String key) {
        return tags.get(key) instanceof CompoundTag c ? c : new CompoundTag();
    }

    // The stored list (live) if its elements are of the given type (or it is empty), else a new empty list.
    public ListTag m_128437_(String key, int elementType) {
        if (tags.get(key) instanceof ListTag list && (list.isEmpty() || list.getElementType() == elementType)) {
            return list;
        }
        return new ListTag();
    }

    public boolean m_128403_(String key) {
        return tags.get(key) instanceof ValueTag v && v.getId() == TAG_INT_ARRAY && ((int[]) v.value()).length == 4;
    }

    public UUID m_128342_(String key) {
        if (!m_128403_(key)) {
            throw new IllegalArgumentException("No UUID (int array of 4) stored under '" + key + "'");
        }
        int[] a = m_128465_(key);
        long most = (long) a[0] << 32 | (a[1] & 0xFFFFFFFFL);
        long least = (long) a[2] << 32 | (a[3] & 0xFFFFFFFFL);
        return new UUID(most, least);
    }

    @Override
    public boolean equals(Object o) {
        return this == o || o instanceof CompoundTag other && tags.equals(other.tags);
    }

    @Override
    public int hashCode() {
        return tags.hashCode();
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("{");
        for (Map.Entry<String, Tag> e : tags.entrySet()) {
            if (sb.length() > 1) {
                sb.append(',');
            }
            String key = e.getKey();
            sb.append(key.matches("[A-Za-z0-9._+-]+") ? key : ValueTag.quote(key)).append(':').append(e.getValue());
        }
        return sb.append('}').toString();
    }
}
