// Stand-in for Minecraft's client (Minecraft): the GUI, font and sound manager, without a window.
package net.minecraft.client;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.world.entity.Entity;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.sounds.SoundManager;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.chunk.LevelChunk;

public class Minecraft {
    private static final Minecraft INSTANCE = new Minecraft();

    public final Gui gui = new Gui();
    public final Font font = new Font();
    private final SoundManager soundManager = new SoundManager();
    public final LevelRenderer levelRenderer = new LevelRenderer();
    public ClientLevel level;
    public LocalPlayer player;
    private MinecraftServer singleplayerServer;

    public static Minecraft getInstance() {
        return INSTANCE;
    }

    public SoundManager getSoundManager() {
        return soundManager;
    }

    /** Runs the task on the client thread: the caller's, here. */
    public void execute(Runnable task) {
        task.run();
    }

    public MinecraftServer getSingleplayerServer() {
        return singleplayerServer;
    }

    /** The server's player this client plays as, or null when not connected. */
    public ServerPlayer getServerPlayer() {
        return singleplayerServer == null || player == null ? null : singleplayerServer.getPlayerList().getPlayer(player.getUUID());
    }

    /** The client joins as the player: its level starts as a copy of the player's level, as the chunks arrive. */
    public void joinWorld(MinecraftServer server, ServerPlayer serverPlayer) {
        ServerLevel serverLevel = serverPlayer.level();
        ClientLevel clientLevel = new ClientLevel(serverLevel.dimension());
        for (LevelChunk chunk : serverLevel.loadedChunks()) {
            chunk.getBlockStates().forEach((pos, state) -> clientLevel.setBlock(pos, state, 0));
        }
        this.singleplayerServer = server;
        this.level = clientLevel;
        this.player = new LocalPlayer(clientLevel, serverPlayer.getScoreboardName());
        this.player.setUUID(serverPlayer.getUUID());
        this.player.setId(serverPlayer.getId());
    }

    public void disconnect() {
        this.singleplayerServer = null;
        this.level = null;
        this.player = null;
    }

    /** The entity the view is from: the player. */
    public Entity getCameraEntity() {
        return player;
    }

    /** One client tick: the tick events of both loaders around the level's tick. */
    public void tick() {
        ClientTickEvents.START_CLIENT_TICK.invoker().onStartTick(this);
        NeoForge.EVENT_BUS.post(new ClientTickEvent.Pre());
        if (level != null) {
            level.tick();
        }
        ClientTickEvents.END_CLIENT_TICK.invoker().onEndTick(this);
        NeoForge.EVENT_BUS.post(new ClientTickEvent.Post());
    }
}
