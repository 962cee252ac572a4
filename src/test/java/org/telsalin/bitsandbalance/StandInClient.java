package org.telsalin.bitsandbalance;

import java.util.function.Consumer;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

/** The stand-in client joined to a new server as its first player, and one HUD frame. */
public final class StandInClient {
    private StandInClient() {
    }

    /** The server player; {@code beforeJoin} sets up its world and itself before it joins. */
    public static ServerPlayer join(Consumer<ServerPlayer> beforeJoin) {
        MinecraftServer server = new MinecraftServer();
        ServerPlayer player = new ServerPlayer(server, server.overworld(), "Steve");
        beforeJoin.accept(player);
        server.getPlayerList().placeNewPlayer(player);
        return player;
    }

    /** The text the HUD draws in one frame. */
    public static GuiGraphicsExtractor hudFrame() {
        GuiGraphicsExtractor graphics = new GuiGraphicsExtractor();
        Minecraft.getInstance().gui.render(graphics, DeltaTracker.ZERO);
        return graphics;
    }
}
