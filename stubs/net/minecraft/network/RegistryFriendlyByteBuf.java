// Stand-in for Minecraft's RegistryFriendlyByteBuf: a real byte buffer with the game's string, id, enum and
// number encodings. Strings past their cap are refused on both write and read, as in the game.
package net.minecraft.network;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

import net.minecraft.resources.ResourceLocation;

public class RegistryFriendlyByteBuf {
    /**
     * The game's largest custom payload.
     */
    private static final int MAX_SIZE = 1 << 20;
    private static final int MAX_ID_LENGTH = 32767;

    private final ByteBuffer bytes = ByteBuffer.allocate(MAX_SIZE);
    private int writerIndex;
    private int readerIndex;

    public void writeInt(int value) {
        bytes.putInt(writerIndex, value);
        writerIndex += Integer.BYTES;
    }

    public int readInt() {
        return bytes.getInt(claim(Integer.BYTES));
    }

    public void writeBoolean(boolean value) {
        bytes.put(writerIndex++, (byte) (value ? 1 : 0));
    }

    public boolean readBoolean() {
        return bytes.get(claim(1)) != 0;
    }

    public void writeUtf(String value, int maxLength) {
        if (value.length() > maxLength) {
            throw new IllegalArgumentException("String too big (was " + value.length() + " characters, max " + maxLength + ")");
        }
        byte[] encoded = value.getBytes(StandardCharsets.UTF_8);
        // A four-byte length here; the game writes a VarInt, so these bytes differ from real
        // packets.
        writeInt(encoded.length);
        bytes.put(writerIndex, encoded);
        writerIndex += encoded.length;
    }

    public String readUtf(int maxLength) {
        int length = readInt();
        if (length < 0 || length > maxLength * 3) {
            throw new IllegalArgumentException("The received encoded string buffer length is not allowed (" + length + ")");
        }
        byte[] encoded = new byte[length];
        bytes.get(claim(length), encoded);
        String value = new String(encoded, StandardCharsets.UTF_8);
        if (value.length() > maxLength) {
            throw new IllegalArgumentException("The received string length is longer than maximum allowed (" + value.length() + " > " + maxLength + ")");
        }
        return value;
    }

    public void writeResourceLocation(ResourceLocation id) {
        writeUtf(id.toString(), MAX_ID_LENGTH);
    }

    public ResourceLocation readResourceLocation() {
        return ResourceLocation.parse(readUtf(MAX_ID_LENGTH));
    }

    public void writeEnum(Enum<?> value) {
        // Also a four-byte int, where the game writes a VarInt.
        writeInt(value.ordinal());
    }

    public <T extends Enum<T>> T readEnum(Class<T> type) {
        return type.getEnumConstants()[readInt()];
    }

    /**
     * Moves the reader past the next length bytes and returns where they start; reading past what was written
     * fails, as it does on a short packet.
     */
    private int claim(int length) {
        if (readerIndex + length > writerIndex) {
            throw new IndexOutOfBoundsException("Tried to read " + length + " bytes at " + readerIndex + " of " + writerIndex);
        }
        int start = readerIndex;
        readerIndex += length;
        return start;
    }
}
