// Stand-in for Minecraft's client (Minecraft): the GUI, font and sound manager, without a window.
package net.minecraft.client;

import com.mojang.blaze3d.platform.Window;

import java.io.File;

import net.minecraft.client.color.block.BlockColors;
import net.minecraft.client.color.item.ItemColors;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.multiplayer.MultiPlayerGameMode;
import net.minecraft.client.particle.ParticleEngine;
import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.world.entity.Entity;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.client.renderer.block.BlockRenderDispatcher;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderDispatcher;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.client.renderer.entity.ItemRenderer;
import net.minecraft.client.renderer.item.ItemModelResolver;
import net.minecraft.client.resources.model.ModelManager;
import net.minecraft.client.sounds.SoundManager;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.phys.HitResult;

public class Minecraft {
    /**
     * Built as soon as the class initialises, so getInstance never gives null here, unlike the
     * real client, whose instance is set only when its constructor runs.
     */
    private static final Minecraft INSTANCE = new Minecraft();

    public final Gui gui = new Gui();
    public final Font font = new Font();
    private final SoundManager soundManager = new SoundManager();
    public final LevelRenderer levelRenderer = new LevelRenderer();
    public ClientLevel level;
    public LocalPlayer player;
    private MinecraftServer singleplayerServer;
    public final ParticleEngine particleEngine = new ParticleEngine();
    /** The player's game mode (mining, using items), there while playing. */
    public MultiPlayerGameMode gameMode;
    private ClientPacketListener connection;
    /** What the crosshair points at, or null. */
    public HitResult hitResult;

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
        clientLevel.copyBiomesFrom(serverLevel);
        clientLevel.addEntity(this.player);
        clientLevel.addFreshEntity(this.player);
        this.player.setLastDeathLocation(serverPlayer.getLastDeathLocation());
        this.gameMode = new MultiPlayerGameMode(this);
        this.connection = new ClientPacketListener(this);
    }

    /** The connection to the server, there while playing. */
    public ClientPacketListener getConnection() {
        return connection;
    }

    public void disconnect() {
        // Only the references are dropped: the singleplayer server is not halted here, unlike the
        // real client's disconnect, which stops its integrated server.
        this.singleplayerServer = null;
        this.level = null;
        this.player = null;
        this.gameMode = null;
        this.connection = null;
        this.hitResult = null;
    }

    /** The entity the view is from: the player. */
    public Entity getCameraEntity() {
        // Always the player, so null when not playing; the real client keeps a separate camera
        // entity that spectating can change.
        return player;
    }

    /** One client tick: the tick events of both loaders around the level's tick. */
    public void tick() {
        ClientTickEvents.START_CLIENT_TICK.invoker().onStartTick(this);
        NeoForge.EVENT_BUS.post(new ClientTickEvent.Pre());
        // Only the level is ticked here: the real client tick also runs the screen, GUI, input,
        // renderers and connection, which this stub leaves untouched.
        if (level != null) {
            level.tick();
        }
        ClientTickEvents.END_CLIENT_TICK.invoker().onEndTick(this);
        NeoForge.EVENT_BUS.post(new ClientTickEvent.Post());
    }

    /** Where options.txt lives: the system property minecraft.gameDir, else the working directory. */
    public File gameDirectory = new File(System.getProperty("minecraft.gameDir", "."));
    public final Options options = new Options(this);
    public final KeyboardHandler keyboardHandler = new KeyboardHandler(this);
    /** The open screen. */
    public Screen screen;
    private final Window window = new Window();
    private BlockColors blockColors;
    private final ItemColors itemColors = new ItemColors();
    private final ModelManager modelManager = new ModelManager();
    private final ItemModelResolver itemModelResolver = new ItemModelResolver();
    private final BlockRenderDispatcher blockRenderer = new BlockRenderDispatcher();
    private final ItemRenderer itemRenderer = new ItemRenderer();
    private final EntityRenderDispatcher entityRenderDispatcher = new EntityRenderDispatcher();

    public Window getWindow() {
        return window;
    }

    /** Made on first use, once the blocks are registered. */
    public BlockColors getBlockColors() {
        if (blockColors == null) {
            blockColors = BlockColors.createDefault();
        }
        return blockColors;
    }

    public ItemColors getItemColors() {
        return itemColors;
    }

    public ModelManager getModelManager() {
        return modelManager;
    }

    public ItemModelResolver getItemModelResolver() {
        return itemModelResolver;
    }

    public BlockRenderDispatcher getBlockRenderer() {
        return blockRenderer;
    }

    public ItemRenderer getItemRenderer() {
        return itemRenderer;
    }

    public EntityRenderDispatcher getEntityRenderDispatcher() {
        return entityRenderDispatcher;
    }

    private final net.minecraft.server.packs.resources.ResourceManager resourceManager = new net.minecraft.server.packs.resources.ResourceManager("assets");
    private final net.minecraft.client.renderer.RenderBuffers renderBuffers = new net.minecraft.client.renderer.RenderBuffers();

    /** The client's resources: the assets/ of the classpath. */
    public net.minecraft.server.packs.resources.ResourceManager getResourceManager() {
        return resourceManager;
    }

    public net.minecraft.client.renderer.RenderBuffers renderBuffers() {
        return renderBuffers;
    }

    private final BlockEntityRenderDispatcher blockEntityRenderDispatcher = new BlockEntityRenderDispatcher();

    public BlockEntityRenderDispatcher getBlockEntityRenderDispatcher() {
        return blockEntityRenderDispatcher;
    }
}
