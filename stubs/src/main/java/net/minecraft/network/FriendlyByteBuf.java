// Part of the stand-in for Minecraft/Forge/GeckoLib (see README): not Mojang's code.
package net.minecraft.network;

import io.netty.buffer.ByteBuf;
import java.nio.charset.StandardCharsets;
import java.util.Objects;
import net.minecraft.core.BlockPos;

// Wraps a netty ByteBuf (Minecraft's extends ByteBuf; here only the calls the mod makes are exposed).
public class FriendlyByteBuf {
    private static final int DEFAULT_MAX_STRING_LENGTH = 32767;
    private static final int MAX_VARINT_BYTES = 5;

    private final ByteBuf source;

    public FriendlyByteBuf(ByteBuf source) {
        this.source = Objects.requireNonNull(source);
    }

    public int readableBytes() {
        return source.readableBytes();
    }

    public boolean isReadable() {
        return source.isReadable();
    }

    // ---- primitives ----

    public FriendlyByteBuf writeBoolean(boolean value) {
        source.writeBoolean(value);
        return this;
    }

    public boolean readBoolean() {
        return source.readBoolean();
    }

    public FriendlyByteBuf writeInt(int value) {
        source.writeInt(value);
        return this;
    }

    public int readInt() {
        return source.readInt();
    }

    public FriendlyByteBuf writeLong(long value) {
        source.writeLong(value);
        return this;
    }

    public long readLong() {
        return source.readLong();
    }

    public FriendlyByteBuf writeFloat(float value) {
        source.writeFloat(value);
        return this;
    }

    public float readFloat() {
        return source.readFloat();
    }

    public FriendlyByteBuf writeDouble(double value) {
        source.writeDouble(value);
        return this;
    }

    public double readDouble() {
        return source.readDouble();
    }

    // ---- VarInt: 7 bits a byte, low bits first, high bit set while more follow ----

    public FriendlyByteBuf m_130130_(int value) {
        int v = value;
        while ((v & ~0x7F) != 0) {
            source.writeByte((v & 0x7F) | 0x80);
            v >>>= 7;
        }
        source.writeByte(v);
        return this;
    }

    public int m_130242_() {
        int result = 0;
        for (int i = 0; i < MAX_VARINT_BYTES; i++) {
            byte b = source.readByte();
            result |= (b & 0x7F) << (7 * i);
            if ((b & 0x80) == 0) {
                return result;
            }
        }
        throw new IllegalStateException("VarInt too big");
    }

    // ---- strings: VarInt byte length, then UTF-8 bytes ----

    public FriendlyByteBuf m_130070_(String value) {
        return m_130072_(value, DEFAULT_MAX_STRING_LENGTH);
    }

    public FriendlyByteBuf m_130072_(String value, int maxLength) {
        if (value.length() > maxLength) {
            // Both size checks throw IllegalArgumentException in this stub, where Minecraft throws
            // netty's EncoderException.
            throw new IllegalArgumentException(
                    "String too big (was " + value.length() + " characters, max " + maxLength + ")");
        }
        byte[] bytes = value.getBytes(StandardCharsets.UTF_8);
        int maxBytes = maxLength * 3;
        if (bytes.length > maxBytes) {
            throw new IllegalArgumentException("String too big (was " + bytes.length + " bytes encoded, max " + maxBytes + ")");
        }
        m_130130_(bytes.length);
        source.writeBytes(bytes);
        return this;
    }

    public String m_130277_() {
        return m_130136_(DEFAULT_MAX_STRING_LENGTH);
    }

    public String m_130136_(int maxLength) {
        int maxBytes = maxLength * 3;
        int length = m_130242_();
        if (length > maxBytes) {
            // Failed reads in this stub throw IllegalStateException, where Minecraft's string and
            // byte array readers throw netty's DecoderException.
            throw new IllegalStateException("The received encoded string buffer length is longer than maximum allowed ("
                    + length + " > " + maxBytes + ")");
        }
        if (length < 0) {
            throw new IllegalStateException("The received encoded string buffer length is less than zero! Weird string!");
        }
        if (length > source.readableBytes()) {
            throw new IllegalStateException("Not enough bytes for a string of " + length + " bytes");
        }
        byte[] bytes = new byte[length];
        source.readBytes(bytes);
        String value = new String(bytes, StandardCharsets.UTF_8);
        if (value.length() > maxLength) {
            throw new IllegalStateException("The received string length is longer than maximum allowed ("
                    + value.length() + " > " + maxLength + ")");
        }
        return value;
    }

    // ---- byte arrays: VarInt length, then the bytes ----

    public FriendlyByteBuf m_130087_(byte[] bytes) {
        m_130130_(bytes.length);
        source.writeBytes(bytes);
        return this;
    }

    public byte[] m_130052_() {
        int length = m_130242_();
        if (length < 0 || length > source.readableBytes()) {
            throw new IllegalStateException("ByteArray with size " + length + " is bigger than allowed "
                    + source.readableBytes());
        }
        byte[] bytes = new byte[length];
        source.readBytes(bytes);
        return bytes;
    }

    // ---- enums by ordinal ----

    public FriendlyByteBuf m_130068_(Enum<?> value) {
        return m_130130_(value.ordinal());
    }

    public <T extends Enum<T>> T m_130066_(Class<T> enumClass) {
        int ordinal = m_130242_();
        T[] values = enumClass.getEnumConstants();
        // This stub throws IllegalStateException for a bad ordinal, while Minecraft indexes the
        // constants array directly and so fails with ArrayIndexOutOfBoundsException.
        if (ordinal < 0 || ordinal >= values.length) {
            throw new IllegalStateException("Bad ordinal " + ordinal + " for " + enumClass.getName());
        }
        return values[ordinal];
    }

    // ---- block positions as one long ----

    public FriendlyByteBuf m_130064_(BlockPos pos) {
        source.writeLong(pos.m_121878_());
        return this;
    }

    public BlockPos m_130135_() {
        return BlockPos.m_122022_(source.readLong());
    }
}
