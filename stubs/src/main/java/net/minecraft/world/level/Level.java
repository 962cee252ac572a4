// Stand-in for Minecraft's Level: chunks of block states and block entities, neighbour updates and block updates to clients.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.Biomes;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.util.Mth;
import net.minecraft.world.item.alchemy.PotionBrewing;
import net.minecraft.world.level.border.WorldBorder;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.VoxelShape;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.block.entity.FuelValues;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FluidState;

public abstract class Level implements LevelAccessor {
    public static final ResourceKey<Level> OVERWORLD = ResourceKey.create(Registries.DIMENSION, Identifier.withDefaultNamespace("overworld"));
    public static final ResourceKey<Level> NETHER = ResourceKey.create(Registries.DIMENSION, Identifier.withDefaultNamespace("the_nether"));
    public static final ResourceKey<Level> END = ResourceKey.create(Registries.DIMENSION, Identifier.withDefaultNamespace("the_end"));

    private static final FuelValues FUEL_VALUES = new FuelValues();

    private final ResourceKey<Level> dimension;
    private final boolean clientSide;
    private final Map<Long, LevelChunk> chunks = new HashMap<>();
    private final List<Entity> entities = new ArrayList<>();
    private final DamageSources damageSources = new DamageSources();
    public final RandomSource random = RandomSource.create();
    private final WorldBorder worldBorder = new WorldBorder();

    protected Level(ResourceKey<Level> dimension, boolean clientSide) {
        this.dimension = dimension;
        this.clientSide = clientSide;
    }

    /** What a furnace asks for an item's burn time. */
    public FuelValues fuelValues() {
        return FUEL_VALUES;
    }

    public ResourceKey<Level> dimension() {
        return dimension;
    }

    public int getMinY() {
        return -64;
    }

    /** The highest block height, inclusive. */
    public int getMaxY() {
        return 319;
    }

    public RandomSource getRandom() {
        return random;
    }

    /** Sounds are not played here. */
    public void playSound(Player player, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) {
    }

    @Override
    public boolean isClientSide() {
        return clientSide;
    }

    public DamageSources damageSources() {
        return damageSources;
    }

    /** Adds the entity to the level; true when added. */
    public boolean addFreshEntity(Entity entity) {
        entity.setLevel(this);
        entities.add(entity);
        return true;
    }

    /** Takes the entity out of this level, as when it moves to another. */
    public void removeEntity(Entity entity) {
        entities.remove(entity);
    }

    /** The entity of that id in this level, or null. */
    public Entity getEntity(int id) {
        for (Entity entity : getAllEntities()) {
            if (entity.getId() == id) {
                return entity;
            }
        }
        return null;
    }

    public WorldBorder getWorldBorder() {
        return worldBorder;
    }

    public boolean hasChunkAt(BlockPos pos) {
        return isLoaded(pos);
    }

    /** A sound or particle event for the players near the position; nothing is shown here. */
    public void levelEvent(int type, BlockPos pos, int data) {
    }

    /** The brewing stand's recipes; a level of no server brews nothing. */
    public PotionBrewing potionBrewing() {
        return PotionBrewing.EMPTY;
    }

    /** Block light is the light the block at the position gives off (the stand-in spreads no light); sky light is full. */
    public int getBrightness(LightLayer layer, BlockPos pos) {
        return layer == LightLayer.SKY ? 15 : getBlockState(pos).getLightEmission();
    }

    /** Whether no block's collision shape overlaps the box. */
    public boolean noCollision(AABB box) {
        for (int x = Mth.floor(box.minX); x < Mth.ceil(box.maxX); x++) {
            for (int y = Mth.floor(box.minY); y < Mth.ceil(box.maxY); y++) {
                for (int z = Mth.floor(box.minZ); z < Mth.ceil(box.maxZ); z++) {
                    BlockPos pos = new BlockPos(x, y, z);
                    for (AABB part : getBlockState(pos).getCollisionShape(this, pos).toAabbs()) {
                        if (part.move(x, y, z).intersects(box)) {
                            return false;
                        }
                    }
                }
            }
        }
        return true;
    }

    public boolean noCollision(Entity entity, AABB box) {
        return noCollision(box);
    }

    /** The height above the top block of the column: where an entity coming down would stand. */
    public int getHeight(Heightmap.Types type, int x, int z) {
        for (int y = getMaxY(); y >= getMinY(); y--) {
            BlockPos pos = new BlockPos(x, y, z);
            BlockState state = getBlockState(pos);
            if (!state.getCollisionShape(this, pos).isEmpty() || !state.getFluidState().isEmpty()) {
                return y + 1;
            }
        }
        return getMinY();
    }

    /** Whether a neighbour sends a redstone signal into the position. */
    public boolean hasNeighborSignal(BlockPos pos) {
        for (Direction direction : Direction.values()) {
            BlockPos neighbor = pos.relative(direction);
            if (getBlockState(neighbor).getSignal(this, neighbor, direction) > 0) {
                return true;
            }
        }
        return false;
    }

    /** The first block (by the context's shape) or fluid the ray meets, else a miss at its end. */
    public BlockHitResult clip(ClipContext context) {
        Vec3 from = context.getFrom();
        Vec3 to = context.getTo();
        int steps = Math.max(1, Mth.ceil(Math.sqrt(from.distanceToSqr(to)) / 0.05));
        Vec3 outside = from;
        for (int step = 0; step <= steps; step++) {
            double t = step / (double) steps;
            Vec3 point = new Vec3(from.x + (to.x - from.x) * t, from.y + (to.y - from.y) * t, from.z + (to.z - from.z) * t);
            if (stopsRay(context, point)) {
                // Narrowed down to the surface: the hit is the last point outside it.
                for (int i = 0; i < 12; i++) {
                    Vec3 middle = new Vec3((outside.x + point.x) / 2, (outside.y + point.y) / 2, (outside.z + point.z) / 2);
                    if (stopsRay(context, middle)) {
                        point = middle;
                    } else {
                        outside = middle;
                    }
                }
                BlockPos pos = BlockPos.containing(point.x, point.y, point.z);
                BlockPos before = BlockPos.containing(outside.x, outside.y, outside.z);
                Direction face = Direction.UP;
                for (Direction direction : Direction.values()) {
                    if (pos.relative(direction).equals(before)) {
                        face = direction;
                    }
                }
                return new BlockHitResult(outside, face, pos, false);
            }
            outside = point;
        }
        return BlockHitResult.miss(to, Direction.UP, BlockPos.containing(to.x, to.y, to.z));
    }

    private boolean stopsRay(ClipContext context, Vec3 point) {
        BlockPos pos = BlockPos.containing(point.x, point.y, point.z);
        BlockState state = getBlockState(pos);
        VoxelShape shape = context.block() == ClipContext.Block.COLLIDER ? state.getCollisionShape(this, pos) : state.getShape(this, pos);
        FluidState fluid = state.getFluidState();
        return shape.toAabbs().stream().anyMatch(box -> box.move(pos.getX(), pos.getY(), pos.getZ()).contains(point))
                || context.fluid() == ClipContext.Fluid.ANY && !fluid.isEmpty()
                || context.fluid() == ClipContext.Fluid.SOURCE_ONLY && fluid.isSource();
    }

    public List<Entity> getAllEntities() {
        entities.removeIf(Entity::isRemoved);
        return List.copyOf(entities);
    }

    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB box) {
        return getEntitiesOfClass(type, box, entity -> true);
    }

    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB box, Predicate<? super T> filter) {
        List<T> found = new ArrayList<>();
        for (Entity entity : getAllEntities()) {
            if (type.isInstance(entity) && entity.getBoundingBox().intersects(box) && filter.test(type.cast(entity))) {
                found.add(type.cast(entity));
            }
        }
        return found;
    }

    /** The chunk at chunk coordinates, made (and loaded) when first asked for. */
    public LevelChunk getChunk(int chunkX, int chunkZ) {
        LevelChunk chunk = chunks.get(ChunkPos.asLong(chunkX, chunkZ));
        if (chunk == null) {
            chunk = new LevelChunk(this, new ChunkPos(chunkX, chunkZ));
            chunks.put(chunk.getPos().toLong(), chunk);
            onChunkLoaded(chunk, true);
        }
        return chunk;
    }

    public LevelChunk getChunkAt(BlockPos pos) {
        return getChunk(pos.getX() >> 4, pos.getZ() >> 4);
    }

    public boolean hasChunk(int chunkX, int chunkZ) {
        return chunks.containsKey(ChunkPos.asLong(chunkX, chunkZ));
    }

    public boolean isLoaded(BlockPos pos) {
        return hasChunk(pos.getX() >> 4, pos.getZ() >> 4);
    }

    public Iterable<LevelChunk> loadedChunks() {
        return List.copyOf(chunks.values());
    }

    /** Puts a saved chunk in place of the one at its position, then loads it. */
    public void loadChunk(LevelChunk chunk) {
        chunks.put(chunk.getPos().toLong(), chunk);
        onChunkLoaded(chunk, false);
    }

    /** A chunk has been loaded (or made, when new). */
    protected void onChunkLoaded(LevelChunk chunk, boolean generated) {
    }

    @Override
    public BlockState getBlockState(BlockPos pos) {
        return getChunkAt(pos).getBlockState(pos);
    }

    @Override
    public FluidState getFluidState(BlockPos pos) {
        return getBlockState(pos).getFluidState();
    }

    @Override
    public BlockEntity getBlockEntity(BlockPos pos) {
        return getChunkAt(pos).getBlockEntity(pos);
    }

    public void setBlockEntity(BlockEntity blockEntity) {
        getChunkAt(blockEntity.getBlockPos()).setBlockEntity(blockEntity);
    }

    public void removeBlockEntity(BlockPos pos) {
        getChunkAt(pos).removeBlockEntity(pos);
    }

    /**
     * Flag 1 sends neighbour updates, 2 sends the change to clients (nothing to do here).
     * A block entity is made for an entity block and dropped when the block changes.
     */
    @Override
    public boolean setBlock(BlockPos pos, BlockState state, int flags) {
        if (getBlockState(pos) == state) {
            return false;
        }
        pos = pos.immutable();
        BlockState old = getChunkAt(pos).setBlockState(pos, state);
        if (old.getBlock() != state.getBlock()) {
            removeBlockEntity(pos);
        }
        if (state.getBlock() instanceof EntityBlock entityBlock) {
            BlockEntity blockEntity = getBlockEntity(pos);
            if (blockEntity == null) {
                blockEntity = entityBlock.newBlockEntity(pos, state);
                if (blockEntity != null) {
                    setBlockEntity(blockEntity);
                }
            } else {
                blockEntity.setBlockState(state);
            }
        }
        state.onPlace(this, pos, old, false);
        if ((flags & 2) != 0) {
            sendBlockUpdated(pos, old, state, flags);
        }
        if ((flags & 1) != 0) {
            updateNeighborsAt(pos, state.getBlock());
        }
        return true;
    }

    /** Sends the block to the clients watching it; nothing watches here. */
    public void sendBlockUpdated(BlockPos pos, BlockState oldState, BlockState newState, int flags) {
    }

    public boolean setBlockAndUpdate(BlockPos pos, BlockState state) {
        return setBlock(pos, state, 3);
    }

    /** Leaves the fluid behind: a waterlogged block removed becomes its fluid's block. */
    public boolean removeBlock(BlockPos pos, boolean movedByPiston) {
        FluidState fluid = getFluidState(pos);
        BlockState replacement = fluid.isSource() && fluid.getType() == net.minecraft.world.level.material.Fluids.WATER
                ? Blocks.WATER.defaultBlockState()
                : Blocks.AIR.defaultBlockState();
        return setBlock(pos, replacement, 3);
    }

    /** The level's time in ticks. */
    public long getGameTime() {
        return 0L;
    }

    /** Shows the crack of a block being mined (progress 0-9, -1 clears it); nothing is drawn here. */
    public void destroyBlockProgress(int breakerId, BlockPos pos, int progress) {
    }

    /** The stacks of the item entities lying in the level, oldest first. */
    public List<ItemStack> getDroppedItems() {
        return getAllEntities().stream().filter(ItemEntity.class::isInstance).map(entity -> ((ItemEntity) entity).getItem()).toList();
    }

    /** The registries the level's content is read against: the built-in ones (a server's level answers its server's). */
    public RegistryAccess registryAccess() {
        return new RegistryAccess() {
            @Override
            @SuppressWarnings("unchecked")
            public <T> Registry<T> lookupOrThrow(ResourceKey<? extends Registry<? extends T>> key) {
                return (Registry<T>) java.util.Objects.requireNonNull(BuiltInRegistries.REGISTRY.getValue(key.identifier()), key.toString());
            }
        };
    }

    /** A block event (a piston moving): a client's level runs it at once, the server queues it. */
    public void blockEvent(BlockPos pos, Block block, int id, int param) {
        getBlockState(pos).triggerEvent(this, pos, id, param);
    }

    /** Tells the six neighbours that the block at pos changed. */
    public void updateNeighborsAt(BlockPos pos, Block changed) {
        for (Direction direction : Direction.values()) {
            BlockPos neighbor = pos.relative(direction);
            getBlockState(neighbor).handleNeighborChanged(this, neighbor, changed, null, false);
        }
    }

    /** Each 4x4 column's biome (at every height), by QuartPos x and z; the rest is plains. */
    private final Map<Long, ResourceKey<Biome>> biomes = new HashMap<>();

    public Holder<Biome> getBiome(BlockPos pos) {
        return Biomes.holder(biomes.getOrDefault(ChunkPos.asLong(pos.getX() >> 2, pos.getZ() >> 2), Biomes.PLAINS));
    }

    /** What the fillbiome command does: sets the biome of every column from one corner to the other. */
    public void fillBiome(BlockPos from, BlockPos to, ResourceKey<Biome> biome) {
        for (int x = Math.min(from.getX(), to.getX()) >> 2; x <= Math.max(from.getX(), to.getX()) >> 2; x++) {
            for (int z = Math.min(from.getZ(), to.getZ()) >> 2; z <= Math.max(from.getZ(), to.getZ()) >> 2; z++) {
                biomes.put(ChunkPos.asLong(x, z), biome);
            }
        }
    }

    /** The client's copy of a level gets its biomes with its chunks. */
    public void copyBiomesFrom(Level other) {
        biomes.putAll(other.biomes);
    }

    @Override
    public int getBlockTint(BlockPos pos, ColorResolver resolver) {
        return resolver.getColor(getBiome(pos).value(), pos.getX(), pos.getZ());
    }

    /** Spawns a particle; particles are not drawn here. */
    public void addParticle(ParticleOptions particle, double x, double y, double z, double xSpeed, double ySpeed, double zSpeed) {
    }

    /** The signal the block at pos sends towards the given side (the redstone power a neighbour gets). */
    public int getSignal(BlockPos pos, Direction direction) {
        return getBlockState(pos).getSignal(this, pos, direction);
    }

    /** Nothing but air and liquids stands above pos up to the build limit (320). */
    public boolean canSeeSkyFromBelowWater(BlockPos pos) {
        for (int y = pos.getY() + 1; y < 320; y++) {
            BlockState state = getBlockState(new BlockPos(pos.getX(), y, pos.getZ()));
            if (!state.isAir() && state.getFluidState().isEmpty()) {
                return false;
            }
        }
        return true;
    }
}
