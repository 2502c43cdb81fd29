// Stand-in for Minecraft's FriendlyByteBuf (see README: stubs/): big-endian values on a netty
// buffer, VarInts in 7-bit groups, low group first.
package net.minecraft.network;

import io.netty.buffer.ByteBuf;

/**
 * Wraps a netty buffer, where the game's FriendlyByteBuf itself extends ByteBuf.
 */
public class FriendlyByteBuf {
    private final ByteBuf source;

    public FriendlyByteBuf(ByteBuf source) {
        this.source = source;
    }

    public long readLong() {
        return source.readLong();
    }

    public void writeLong(long value) {
        source.writeLong(value);
    }

    public double readDouble() {
        return source.readDouble();
    }

    public void writeDouble(double value) {
        source.writeDouble(value);
    }

    public boolean readBoolean() {
        return source.readBoolean();
    }

    public void writeBoolean(boolean value) {
        source.writeBoolean(value);
    }

    public int readVarInt() {
        int value = 0;
        for (int shift = 0; shift < 35; shift += 7) {
            byte group = source.readByte();
            value |= (group & 0x7F) << shift;
            if ((group & 0x80) == 0) {
                return value;
            }
        }
        throw new IllegalArgumentException("VarInt longer than 5 bytes");
    }

    public void writeVarInt(int value) {
        while ((value & ~0x7F) != 0) {
            source.writeByte((value & 0x7F) | 0x80);
            value >>>= 7;
        }
        source.writeByte(value);
    }

    public int readableBytes() {
        return source.readableBytes();
    }
}
