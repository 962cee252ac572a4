// Stand-in for Minecraft's ServerLevel: a level of the server, ticked with it; its chunk loads fire both loaders' events and its block updates reach the client's copy.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.function.BooleanSupplier;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerChunkEvents;
import net.fabricmc.fabric.api.networking.v1.EntityTrackingEvents;
import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.RegistryAccess;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.alchemy.PotionBrewing;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.StructureManager;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.storage.DimensionDataStorage;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.level.ChunkEvent;
import net.neoforged.neoforge.event.tick.EntityTickEvent;

public class ServerLevel extends Level implements WorldGenLevel {
    private final MinecraftServer server;
    private final DimensionDataStorage dataStorage = new DimensionDataStorage();
    private final ServerChunkCache chunkSource = new ServerChunkCache(this);
    private final StructureManager structureManager = new StructureManager();
    private long gameTime;
    private final List<ScheduledFluidTick> fluidTicks = new ArrayList<>();
    private final List<LevelChunk> chunksToPostProcess = new ArrayList<>();

    private record ScheduledFluidTick(BlockPos pos, Fluid fluid, long time) {
    }

    private final List<ScheduledBlockTick> blockTicks = new ArrayList<>();

    private record ScheduledBlockTick(BlockPos pos, Block block, long time) {
    }

    private final List<BlockEvent> blockEvents = new ArrayList<>();

    private record BlockEvent(BlockPos pos, Block block, int id, int param) {
    }

    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension) {
        super(dimension, false);
        this.server = server;
    }

    public DimensionDataStorage getDataStorage() {
        return dataStorage;
    }

    public ServerChunkCache getChunkSource() {
        return chunkSource;
    }

    public StructureManager structureManager() {
        return structureManager;
    }

    /** Particles are not shown here; the count sent is returned. */
    public <T extends ParticleOptions> int sendParticles(T particle, double x, double y, double z, int count, double xDist, double yDist, double zDist, double speed) {
        return count;
    }

    public MinecraftServer getServer() {
        return server;
    }

    public List<ServerPlayer> players() {
        List<ServerPlayer> players = new ArrayList<>();
        for (ServerPlayer player : server.getPlayerList().getPlayers()) {
            if (player.level() == this) {
                players.add(player);
            }
        }
        return players;
    }

    /** The players here start tracking the new entity. */
    @Override
    public boolean addFreshEntity(Entity entity) {
        super.addFreshEntity(entity);
        for (ServerPlayer player : players()) {
            if (player != entity) {
                EntityTrackingEvents.START_TRACKING.invoker().onStartTracking(entity, player);
            }
        }
        return true;
    }

    @Override
    protected void onChunkLoaded(LevelChunk chunk, boolean generated) {
        ServerChunkEvents.CHUNK_LOAD.invoker().onChunkLoad(this, chunk, generated);
        NeoForge.EVENT_BUS.post(new ChunkEvent.Load(chunk, generated));
        chunksToPostProcess.add(chunk);
    }

    /** The chunk work done between ticks: the chunks loaded since start ticking (their pending block entities load). */
    public void postProcessLoadedChunks() {
        List<LevelChunk> chunks = List.copyOf(chunksToPostProcess);
        chunksToPostProcess.clear();
        for (LevelChunk chunk : chunks) {
            chunk.postProcessGeneration(this);
        }
    }

    private <T extends BlockEntity> void tickBlockEntity(T blockEntity) {
        BlockState state = blockEntity.getBlockState();
        if (!blockEntity.isRemoved() && state.getBlock() instanceof EntityBlock entityBlock) {
            @SuppressWarnings("unchecked")
            BlockEntityTicker<T> ticker = entityBlock.getTicker(this, state, (BlockEntityType<T>) blockEntity.getType());
            if (ticker != null) {
                ticker.tick(this, blockEntity.getBlockPos(), state, blockEntity);
            }
        }
    }

    /** The change reaches the client's copy of this level when the client plays here. */
    @Override
    public void sendBlockUpdated(BlockPos pos, BlockState oldState, BlockState newState, int flags) {
        Minecraft client = Minecraft.getInstance();
        if (client.getSingleplayerServer() == server && client.level != null && client.level.dimension() == dimension()) {
            client.level.setBlock(pos, newState, flags & ~2);
        }
    }

    @Override
    public void blockEvent(BlockPos pos, Block block, int id, int param) {
        blockEvents.add(new BlockEvent(pos.immutable(), block, id, param));
    }

    /**
     * The block events queued this tick, each while its block is still there; the client playing
     * here gets it first, on its copy as it was before the event, as the game's block-event packet
     * arrives ahead of the block changes.
     */
    private void runBlockEvents() {
        List<BlockEvent> events = List.copyOf(blockEvents);
        blockEvents.clear();
        Minecraft client = Minecraft.getInstance();
        for (BlockEvent event : events) {
            if (getBlockState(event.pos()).is(event.block())) {
                if (client.getSingleplayerServer() == server && client.level != null && client.level.dimension() == dimension()) {
                    client.level.blockEvent(event.pos(), event.block(), event.id(), event.param());
                }
                getBlockState(event.pos()).triggerEvent(this, event.pos(), event.id(), event.param());
            }
        }
    }

    /** The fluid at the position ticks after the delay, if it is still that fluid then. */
    public void scheduleTick(BlockPos pos, Fluid fluid, int delay) {
        fluidTicks.add(new ScheduledFluidTick(pos.immutable(), fluid, gameTime + delay));
    }

    public long getGameTime() {
        return gameTime;
    }

    /** The block at the position ticks after the delay, if it is still that block then. */
    public void scheduleTick(BlockPos pos, Block block, int delay) {
        blockTicks.add(new ScheduledBlockTick(pos.immutable(), block, gameTime + delay));
    }

    public Entity getEntity(UUID uuid) {
        for (Entity entity : getAllEntities()) {
            if (entity.getUUID().equals(uuid)) {
                return entity;
            }
        }
        return null;
    }

    /** The server's registries, the data-driven ones included. */
    public RegistryAccess registryAccess() {
        return server.registryAccess();
    }

    @Override
    public PotionBrewing potionBrewing() {
        return server.potionBrewing();
    }

    public void tick(BooleanSupplier hasTimeLeft) {
        gameTime++;
        for (Entity entity : getAllEntities()) {
            if (!entity.isRemoved()) {
                NeoForge.EVENT_BUS.post(new EntityTickEvent.Pre(entity));
                entity.tick();
                NeoForge.EVENT_BUS.post(new EntityTickEvent.Post(entity));
            }
        }
        // Block entities whose block hands out a ticker (furnaces, brewing stands...).
        for (LevelChunk chunk : loadedChunks()) {
            for (BlockEntity blockEntity : List.copyOf(chunk.getBlockEntities().values())) {
                tickBlockEntity(blockEntity);
            }
        }
        List<ScheduledBlockTick> dueBlocks = blockTicks.stream().filter(tick -> tick.time() <= gameTime).toList();
        blockTicks.removeAll(dueBlocks);
        for (ScheduledBlockTick tick : dueBlocks) {
            BlockState state = getBlockState(tick.pos());
            if (state.is(tick.block())) {
                state.tick(this, tick.pos(), random);
            }
        }
        List<ScheduledFluidTick> due = fluidTicks.stream().filter(tick -> tick.time() <= gameTime).toList();
        fluidTicks.removeAll(due);
        for (ScheduledFluidTick tick : due) {
            FluidState fluid = getFluidState(tick.pos());
            if (fluid.getType() == tick.fluid()) {
                fluid.tick(this, tick.pos(), getBlockState(tick.pos()));
            }
        }
        runBlockEvents();
    }
}
