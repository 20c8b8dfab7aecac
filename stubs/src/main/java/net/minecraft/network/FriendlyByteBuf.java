// Stand-in for Minecraft 26.1 (net.minecraft.network.FriendlyByteBuf): a view over a netty ByteBuf with Minecraft's helpers.
package net.minecraft.network;

import io.netty.buffer.ByteBuf;

@SuppressWarnings("deprecation")
public class FriendlyByteBuf extends io.netty.buffer.DuplicatedByteBuf {
    public static final int MAX_STRING_LENGTH = 32767;

    public FriendlyByteBuf(ByteBuf source) {
        // Indices are this duplicate's own, unlike Minecraft, which forwards every call to the
        // source buffer.
        super(source);
    }

    public int readVarInt() {
        return VarInt.read(this);
    }

    public FriendlyByteBuf writeVarInt(int value) {
        VarInt.write(this, value);
        return this;
    }

    public String readUtf() {
        return Utf8String.read(this, MAX_STRING_LENGTH);
    }

    public FriendlyByteBuf writeUtf(String value) {
        Utf8String.write(this, value, MAX_STRING_LENGTH);
        return this;
    }
}
