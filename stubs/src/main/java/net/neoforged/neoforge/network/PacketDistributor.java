// Stand-in for NeoForge's PacketDistributor: a loopback; a payload is written with its registered codec, read back and handed to the other side's handler.
package net.neoforged.neoforge.network;

import io.netty.buffer.Unpooled;

import net.minecraft.client.Minecraft;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.network.handling.IPayloadHandler;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

/**
 * Loopback: each payload is encoded and decoded with its registered codec, then handled at once on
 * the caller's thread, with no network.
 */
public final class PacketDistributor {
    private PacketDistributor() {
    }

    /**
     * Ignores the player argument; each payload goes to the local client player.
     */
    public static void sendToPlayer(ServerPlayer player, CustomPacketPayload payload, CustomPacketPayload... payloads) {
        deliver(payload, true, Minecraft.getInstance().player);
        for (CustomPacketPayload more : payloads) {
            deliver(more, true, Minecraft.getInstance().player);
        }
    }

    public static void sendToPlayersInDimension(ServerLevel level, CustomPacketPayload payload) {
        for (ServerPlayer player : level.players()) {
            sendToPlayer(player, payload);
        }
    }

    public static void sendToAllPlayers(CustomPacketPayload payload) {
        ServerPlayer player = Minecraft.getInstance().getServerPlayer();
        if (player != null) {
            for (ServerPlayer each : player.server.getPlayerList().getPlayers()) {
                sendToPlayer(each, payload);
            }
        }
    }

    public static void sendToServer(CustomPacketPayload payload, CustomPacketPayload... payloads) {
        // Without a local server player the payloads are dropped silently.
        ServerPlayer player = Minecraft.getInstance().getServerPlayer();
        if (player != null) {
            deliver(payload, false, player);
            for (CustomPacketPayload more : payloads) {
                deliver(more, false, player);
            }
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends CustomPacketPayload> void deliver(T payload, boolean toClient, Player receiver) {
        PayloadRegistrar.Registration<T> registration = (PayloadRegistrar.Registration<T>) PayloadRegistrar.REGISTRATIONS.get(payload.type().id());
        if (registration == null) {
            throw new IllegalArgumentException("Payload " + payload.type().id() + " is not registered");
        }
        IPayloadHandler<T> handler = toClient ? registration.clientHandler() : registration.serverHandler();
        if (handler == null) {
            throw new IllegalArgumentException("Payload " + payload.type().id() + " is not sent " + (toClient ? "to clients" : "to the server"));
        }
        RegistryFriendlyByteBuf buffer = new RegistryFriendlyByteBuf(Unpooled.buffer());
        StreamCodec<RegistryFriendlyByteBuf, T> codec = (StreamCodec<RegistryFriendlyByteBuf, T>) registration.codec();
        codec.encode(buffer, payload);
        handler.handle(codec.decode(buffer), () -> receiver);
    }
}
