/*
 * Empty payload identified as bitsandbalance:second_chance_toast. Its codec writes and reads no
 * bytes, so the packet carries only its type, and every decode yields a fresh empty record.
 */
package org.telsalin.bitsandbalance.fabric.network;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

public record SecondChanceToastPayload() implements CustomPacketPayload {
    public static final Identifier ID = Identifier.fromNamespaceAndPath("bitsandbalance", "second_chance_toast");
    public static final CustomPacketPayload.Type<SecondChanceToastPayload> TYPE = new CustomPacketPayload.Type<>(ID);
    /**
     * Decode ignores the buffer's contents, and encode writes nothing.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, SecondChanceToastPayload> STREAM_CODEC = new StreamCodec<>() {
        @Override
        public SecondChanceToastPayload decode(RegistryFriendlyByteBuf buf) {
            return new SecondChanceToastPayload();
        }

        @Override
        public void encode(RegistryFriendlyByteBuf buf, SecondChanceToastPayload value) {
        }
    };

    @Override
    public CustomPacketPayload.Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
