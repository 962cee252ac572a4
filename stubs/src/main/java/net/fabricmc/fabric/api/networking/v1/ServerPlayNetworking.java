// Stand-in for Fabric API's ServerPlayNetworking: a loopback; a payload sent to a player reaches the client receiver of its type.
package net.fabricmc.fabric.api.networking.v1;

import io.netty.buffer.Unpooled;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

public final class ServerPlayNetworking {
    private static final Map<Identifier, PlayPayloadHandler<?>> RECEIVERS = new ConcurrentHashMap<>();

    private ServerPlayNetworking() {
    }

    public static <T extends CustomPacketPayload> boolean registerGlobalReceiver(CustomPacketPayload.Type<T> type, PlayPayloadHandler<T> handler) {
        return RECEIVERS.putIfAbsent(type.id(), handler) == null;
    }

    /** The player's client can take payloads of this type: it is connected and registered a receiver for it. */
    public static boolean canSend(ServerPlayer player, CustomPacketPayload.Type<?> type) {
        net.minecraft.client.Minecraft client = net.minecraft.client.Minecraft.getInstance();
        return client.player != null && client.player.getUUID().equals(player.getUUID())
                && ClientPlayNetworking.getGlobalReceivers().contains(type.id());
    }

    public static void send(ServerPlayer player, CustomPacketPayload payload) {
        CustomPacketPayload received = PayloadTypeRegistry.playS2C().transmit(payload, new RegistryFriendlyByteBuf(Unpooled.buffer()));
        ClientPlayNetworking.receive(received);
    }

    /** A payload from the client of this player arrives. */
    @SuppressWarnings("unchecked")
    public static <T extends CustomPacketPayload> void receive(ServerPlayer player, T payload) {
        PlayPayloadHandler<T> handler = (PlayPayloadHandler<T>) RECEIVERS.get(payload.type().id());
        if (handler != null) {
            handler.receive(payload, new Context(player));
        }
    }

    @FunctionalInterface
    public interface PlayPayloadHandler<T extends CustomPacketPayload> {
        void receive(T payload, Context context);
    }

    public record Context(ServerPlayer player) {
        public MinecraftServer server() {
            return player.server;
        }

        public PacketSender responseSender() {
            return payload -> send(player, payload);
        }
    }
}
