/*
 * Builds the outgoing buffer for the snowball powder snow packet, identified by ID.
 */
package org.telsalin.bitsandbalance.fabric.network;

import io.netty.buffer.Unpooled;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.Identifier;

/**
 * Encodes the snowball powder snow packet.
 *
 * Payload layout: [entityId: varInt][freezeTicks: varInt]
 */
public final class SnowballPowderSnowPacket {

    public static final Identifier ID = Identifier.fromNamespaceAndPath("bitsandbalance", "snowball_powder_snow");

    private SnowballPowderSnowPacket() {
    }

    /**
     * Returns a new unpooled buffer for the caller to send; each varint takes one to five bytes,
     * so 20 freeze ticks fits in one byte.
     */
    public static FriendlyByteBuf encode(int entityId, int freezeTicks) {
        FriendlyByteBuf buf = new FriendlyByteBuf(Unpooled.buffer());
        buf.writeVarInt(entityId);
        buf.writeVarInt(freezeTicks);
        return buf;
    }
}
