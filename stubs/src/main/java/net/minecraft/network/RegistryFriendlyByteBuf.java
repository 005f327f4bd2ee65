package net.minecraft.network;

import java.io.ByteArrayOutputStream;

/** Stand-in for Minecraft's packet buffer: bytes written, then read back in the same order. */
public class RegistryFriendlyByteBuf {
    private final ByteArrayOutputStream written = new ByteArrayOutputStream();
    private int readerIndex;

    public RegistryFriendlyByteBuf writeBoolean(boolean value) {
        written.write(value ? 1 : 0);
        return this;
    }

    public boolean readBoolean() {
        return readByte() != 0;
    }

    /** Writes the constant's ordinal. */
    public RegistryFriendlyByteBuf writeEnum(Enum<?> value) {
        // Only the low byte of the ordinal is written here, where Minecraft writes a VarInt; the
        // two match for ordinals below 128.
        written.write(value.ordinal());
        return this;
    }

    public <T extends Enum<T>> T readEnum(Class<T> type) {
        return type.getEnumConstants()[readByte()];
    }

    public int readableBytes() {
        return written.size() - readerIndex;
    }

    private int readByte() {
        if (readableBytes() <= 0) throw new IndexOutOfBoundsException("no byte left to read");
        return written.toByteArray()[readerIndex++] & 0xFF;
    }
}
