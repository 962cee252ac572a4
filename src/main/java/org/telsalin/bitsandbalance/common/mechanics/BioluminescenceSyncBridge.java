package org.telsalin.bitsandbalance.common.mechanics;

import java.util.function.BiConsumer;

import net.minecraft.core.Holder;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.LivingEntity;

import org.telsalin.bitsandbalance.common.client.BioluminescenceClientLightManager;
import org.telsalin.bitsandbalance.common.content.ModGlowGoo;

/**
 * Carries an entity's Bioluminescence to the clients, which do not see other entities' effects: on
 * the server each change is sent to the level's players as a {@link Payload} (remaining ticks 0
 * clears it); on the client it goes straight to the light manager. Each loader's start sets the
 * sender and registers the payload.
 */
public final class BioluminescenceSyncBridge {
    private static volatile BiConsumer<ServerLevel, Payload> sender = (level, payload) -> { };

    private BioluminescenceSyncBridge() {
    }

    public static void setSender(BiConsumer<ServerLevel, Payload> levelSender) {
        sender = levelSender;
    }

    /** The amplifier is read from the entity's effect. */
    public static void syncIfServer(LivingEntity entity, int remainingTicks) {
        if (entity.level() instanceof ServerLevel level) {
            Holder<MobEffect> bioluminescence = ModGlowGoo.bioluminescence();
            MobEffectInstance effect = bioluminescence == null ? null : entity.getEffect(bioluminescence);
            sender.accept(level, new Payload(entity.getId(), remainingTicks, remainingTicks > 0 && effect != null ? effect.getAmplifier() : 0));
        }
    }

    public static void syncIfClient(LivingEntity entity, int remainingTicks, int amplifier) {
        if (entity.level().isClientSide()) {
            BioluminescenceClientLightManager.syncClientBioluminescence(entity.getId(), remainingTicks, amplifier);
        }
    }

    /** The client's receiver of the payload. */
    public static void receive(Payload payload) {
        BioluminescenceClientLightManager.syncClientBioluminescence(payload.entityId(), payload.remainingTicks(), payload.amplifier());
    }

    /** An entity's remaining Bioluminescence and its amplifier. */
    public record Payload(int entityId, int remainingTicks, int amplifier) implements CustomPacketPayload {
        public static final CustomPacketPayload.Type<Payload> TYPE = new CustomPacketPayload.Type<>(Identifier.fromNamespaceAndPath("bitsandbalance", "bioluminescence_sync"));
        public static final StreamCodec<RegistryFriendlyByteBuf, Payload> STREAM_CODEC = StreamCodec.of((buf, payload) -> {
            buf.writeVarInt(payload.entityId());
            buf.writeVarInt(payload.remainingTicks());
            buf.writeVarInt(payload.amplifier());
        }, buf -> new Payload(buf.readVarInt(), buf.readVarInt(), buf.readVarInt()));

        @Override
        public CustomPacketPayload.Type<? extends CustomPacketPayload> type() {
            return TYPE;
        }
    }
}
