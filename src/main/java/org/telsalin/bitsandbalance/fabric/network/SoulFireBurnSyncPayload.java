/*
 * The entity is named by an int id sent as a var-int, followed by one boolean; decode reads them
 * in the order encode writes them.
 */
package org.telsalin.bitsandbalance.fabric.network;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

/**
 * Tells clients whether the entity with this id burns with soul fire.
 */
public record SoulFireBurnSyncPayload(int entityId, boolean soulFireBurn) implements CustomPacketPayload {
    public static final Identifier ID = Identifier.fromNamespaceAndPath("bitsandbalance", "soul_fire_burn");
    public static final Type<SoulFireBurnSyncPayload> TYPE = new Type<>(ID);
    public static final StreamCodec<RegistryFriendlyByteBuf, SoulFireBurnSyncPayload> STREAM_CODEC = new StreamCodec<>() {
        @Override
        public SoulFireBurnSyncPayload decode(RegistryFriendlyByteBuf buf) {
            return new SoulFireBurnSyncPayload(buf.readVarInt(), buf.readBoolean());
        }

        @Override
        public void encode(RegistryFriendlyByteBuf buf, SoulFireBurnSyncPayload value) {
            // A var-int keeps small ids short: 0 to 127 take one byte, and larger values take
            // more.
            buf.writeVarInt(value.entityId());
            buf.writeBoolean(value.soulFireBurn());
        }
    };

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
