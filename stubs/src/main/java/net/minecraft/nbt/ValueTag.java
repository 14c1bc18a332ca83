// Part of the stand-in for Minecraft/Forge/GeckoLib (see README): not Mojang's code.
package net.minecraft.nbt;

import java.util.Arrays;
import java.util.Objects;

// A leaf tag: a number, a string or a primitive array, with its Tag type id.
final class ValueTag implements Tag {
    private final byte id;
    private final Object value;

    private ValueTag(int id, Object value) {
        this.id = (byte) id;
        this.value = Objects.requireNonNull(value);
    }

    static ValueTag ofByte(byte v) {
        return new ValueTag(TAG_BYTE, v);
    }

    static ValueTag ofInt(int v) {
        return new ValueTag(TAG_INT, v);
    }

    static ValueTag ofLong(long v) {
        return new ValueTag(TAG_LONG, v);
    }

    static ValueTag ofFloat(float v) {
        return new ValueTag(TAG_FLOAT, v);
    }

    static ValueTag ofDouble(double v) {
        return new ValueTag(TAG_DOUBLE, v);
    }

    static ValueTag ofString(String v) {
        return new ValueTag(TAG_STRING, v);
    }

    static ValueTag ofIntArray(int[] v) {
        return new ValueTag(TAG_INT_ARRAY, v.clone());
    }

    static ValueTag ofLongArray(long[] v) {
        return new ValueTag(TAG_LONG_ARRAY, v.clone());
    }

    boolean isNumeric() {
        return value instanceof Number;
    }

    Number number() {
        return (Number) value;
    }

    // Integer view of a number: floating values are floored.
    long asLong() {
        if (value instanceof Float || value instanceof Double) {
            return (long) Math.floor(((Number) value).doubleValue());
        }
        return ((Number) value).longValue();
    }

    Object value() {
        return value;
    }

    @Override
    public byte getId() {
        return id;
    }

    @Override
    public ValueTag m_6426_() {
        if (value instanceof int[] a) {
            return new ValueTag(id, a.clone());
        }
        if (value instanceof long[] a) {
            return new ValueTag(id, a.clone());
        }
        return this;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof ValueTag other) || other.id != id) {
            return false;
        }
        if (value instanceof int[] a) {
            return Arrays.equals(a, (int[]) other.value);
        }
        if (value instanceof long[] a) {
            return Arrays.equals(a, (long[]) other.value);
        }
        return value.equals(other.value);
    }

    @Override
    public int hashCode() {
        if (value instanceof int[] a) {
            return id * 31 + Arrays.hashCode(a);
        }
        if (value instanceof long[] a) {
            return id * 31 + Arrays.hashCode(a);
        }
        return id * 31 + value.hashCode();
    }

    @Override
    public String toString() {
        return switch (id) {
            case TAG_BYTE -> value + "b";
            case TAG_LONG -> value + "L";
            case TAG_FLOAT -> value + "f";
            case TAG_DOUBLE -> value + "d";
            // This stub always wraps strings in double quotes and escapes them, unlike Minecraft,
            // which switches to single quotes when the first quote character inside the string is
            // a double quote.
            case TAG_STRING -> quote((String) value);
            // Arrays.toString leaves a space after each comma, so this stub prints [I;1, 2] where
            // Minecraft prints [I;1,2]; long arrays here also lack the L after each element.
            case TAG_INT_ARRAY -> "[I;" + join(Arrays.toString((int[]) value)) + "]";
            case TAG_LONG_ARRAY -> "[L;" + join(Arrays.toString((long[]) value)) + "]";
            default -> String.valueOf(value);
        };
    }

    private static String join(String bracketed) {
        return bracketed.substring(1, bracketed.length() - 1);
    }

    static String quote(String s) {
        return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }
}
