/*
 * Network payload with a single flag telling whether the player is inside a structure. It is
 * registered under the id bitsandbalance:biome_titles_structure.
 */
package org.telsalin.bitsandbalance.network;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

public record BiomeTitlesStructurePayload(boolean insideStructure) implements CustomPacketPayload {
    public static final ResourceLocation ID = ResourceLocation.fromNamespaceAndPath("bitsandbalance", "biome_titles_structure");
    public static final Type<BiomeTitlesStructurePayload> TYPE = new Type<>(ID);
    /**
     * Encoding and decoding must keep the same order. The wire form is one boolean, so any extra
     * field has to be added to both methods.
     */
    public static final StreamCodec<FriendlyByteBuf, BiomeTitlesStructurePayload> STREAM_CODEC = new StreamCodec<>() {
        @Override
        public BiomeTitlesStructurePayload decode(FriendlyByteBuf buf) {
            return new BiomeTitlesStructurePayload(buf.readBoolean());
        }

        @Override
        public void encode(FriendlyByteBuf buf, BiomeTitlesStructurePayload value) {
            buf.writeBoolean(value.insideStructure());
        }
    };

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
