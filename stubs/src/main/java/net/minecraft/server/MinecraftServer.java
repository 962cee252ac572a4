// Stand-in for Minecraft's MinecraftServer: an overworld, players that join, a tick with its events, a stop, and the recipes loaded from data.
package net.minecraft.server;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.RegistryAccess;
import net.minecraft.resources.RegistryDataLoader;
import net.minecraft.tags.TagLoader;
import net.minecraft.world.item.alchemy.PotionBrewing;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.server.ServerStoppingEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

public class MinecraftServer {
    private final Map<ResourceKey<Level>, ServerLevel> levels = new LinkedHashMap<>();
    private final PlayerList playerList = new PlayerList(this);
    private final RecipeManager recipeManager = new RecipeManager(new HolderLookup.Provider() {
    });
    private int tickCount;
    private final RegistryAccess registryAccess;
    private final PotionBrewing potionBrewing;
    private final ReloadableServerRegistries.Holder reloadableRegistries = new ReloadableServerRegistries.Holder();

    public MinecraftServer() {
        Bootstrap.bootStrap();
        ResourceManager resources = new ResourceManager();
        TagLoader.load(resources);
        registryAccess = RegistryDataLoader.load(resources);
        potionBrewing = PotionBrewing.bootstrap(registryAccess);
        recipeManager.reload(resources);
        // Only the overworld is made, where Minecraft also creates the nether and the end.
        levels.put(Level.OVERWORLD, new ServerLevel(this, Level.OVERWORLD));
    }

    public ServerLevel overworld() {
        return levels.get(Level.OVERWORLD);
    }

    public ServerLevel getLevel(ResourceKey<Level> dimension) {
        return levels.get(dimension);
    }

    public Iterable<ServerLevel> getAllLevels() {
        return levels.values();
    }

    public PlayerList getPlayerList() {
        return playerList;
    }

    public RegistryAccess registryAccess() {
        return registryAccess;
    }

    public PotionBrewing potionBrewing() {
        return potionBrewing;
    }

    public ReloadableServerRegistries.Holder reloadableRegistries() {
        return reloadableRegistries;
    }

    public RecipeManager getRecipeManager() {
        return recipeManager;
    }

    public int getTickCount() {
        return tickCount;
    }

    /** One game tick: every level ticks, between the tick events. */
    public void tickServer(BooleanSupplier hasTimeLeft) {
        ServerTickEvents.START_SERVER_TICK.invoker().onStartTick(this);
        NeoForge.EVENT_BUS.post(new ServerTickEvent.Pre(this));
        tickCount++;
        for (ServerLevel level : levels.values()) {
            level.tick(hasTimeLeft);
        }
        ServerTickEvents.END_SERVER_TICK.invoker().onEndTick(this);
        NeoForge.EVENT_BUS.post(new ServerTickEvent.Post(this));
        // Then the tasks that wait between ticks, as the chunks loaded during the tick.
        for (ServerLevel level : levels.values()) {
            level.postProcessLoadedChunks();
        }
    }

    /** Runs the task on the server thread: the caller's, here. */
    public void execute(Runnable task) {
        // Runs at once on whatever thread calls, where Minecraft queues a task sent from another
        // thread for the server thread.
        task.run();
    }

    /** The players leave and the server stops. */
    public void stopServer() {
        ServerLifecycleEvents.SERVER_STOPPING.invoker().onServerStopping(this);
        NeoForge.EVENT_BUS.post(new ServerStoppingEvent(this));
        // Players are only removed: no player or level data is saved, unlike Minecraft's stop.
        for (ServerPlayer player : playerList.getPlayers()) {
            playerList.remove(player);
        }
    }
}
