// Stand-in for Minecraft's CraftingBookCategory: the recipe book tab of a crafting recipe.
package net.minecraft.world.item.crafting;

import com.mojang.serialization.Codec;

import io.netty.buffer.ByteBuf;

import java.util.Locale;

import net.minecraft.network.codec.StreamCodec;

/**
 * Serialized by lowercase name, or over the network by ordinal.
 */
public enum CraftingBookCategory {
    BUILDING, REDSTONE, EQUIPMENT, MISC;

    public static final Codec<CraftingBookCategory> CODEC = Codec.STRING.xmap(name -> valueOf(name.toUpperCase(Locale.ROOT)), value -> value.name().toLowerCase(Locale.ROOT));
    public static final StreamCodec<ByteBuf, CraftingBookCategory> STREAM_CODEC = StreamCodec.of((buf, value) -> buf.writeByte(value.ordinal()), buf -> values()[buf.readByte()]);
}
