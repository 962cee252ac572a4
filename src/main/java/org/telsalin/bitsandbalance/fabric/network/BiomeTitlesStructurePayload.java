/*
 * Carries one flag telling a client whether its player is inside a structure. The server sends it
 * through FabricBiomeTitlesStructureSync, and the client hands the decoded value to
 * BiomeTitlesClient. The codec writes and reads a single boolean, so the payload body is one byte
 * on the wire.
 */
package org.telsalin.bitsandbalance.fabric.network;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

public record BiomeTitlesStructurePayload(boolean insideStructure) implements CustomPacketPayload {
    public static final Identifier ID = Identifier.fromNamespaceAndPath("bitsandbalance", "biome_titles_structure");
    public static final Type<BiomeTitlesStructurePayload> TYPE = new Type<>(ID);
    public static final StreamCodec<RegistryFriendlyByteBuf, BiomeTitlesStructurePayload> STREAM_CODEC = new StreamCodec<>() {
        @Override
        public BiomeTitlesStructurePayload decode(RegistryFriendlyByteBuf buf) {
            return new BiomeTitlesStructurePayload(buf.readBoolean());
        }

        @Override
        public void encode(RegistryFriendlyByteBuf buf, BiomeTitlesStructurePayload value) {
            buf.writeBoolean(value.insideStructure());
        }
    };

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
