// Stand-in for Minecraft's Block: builds its state definition and default state, places and names itself.
package net.minecraft.world.level.block;

import java.util.List;
import java.util.IdentityHashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.Bootstrap;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.stats.Stats;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.SlabType;
import net.minecraft.world.level.storage.loot.LootParams;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

public class Block extends BlockBehaviour implements ItemLike {
    /** setBlock flags: neighbour updates (1) and the change sent to clients (2). */
    public static final int UPDATE_ALL = 3;

    private static final Map<BlockState, Integer> STATE_IDS = new IdentityHashMap<>();
    protected final StateDefinition<Block, BlockState> stateDefinition;
    private BlockState defaultBlockState;

    public Block(BlockBehaviour.Properties properties) {
        super(properties);
        StateDefinition.Builder<Block, BlockState> builder = new StateDefinition.Builder<>(this);
        createBlockStateDefinition(builder);
        this.stateDefinition = builder.create(Block::defaultBlockState, BlockState::new);
        registerDefaultState(stateDefinition.any());
    }

    /** The number the game sends a block state as; handed out in the order states are first asked for. */
    public static int getId(BlockState state) {
        synchronized (STATE_IDS) {
            return STATE_IDS.computeIfAbsent(state, key -> STATE_IDS.size());
        }
    }

    /** A box in sixteenths of a block. */
    public static VoxelShape box(double minX, double minY, double minZ, double maxX, double maxY, double maxZ) {
        return Shapes.box(minX / 16.0, minY / 16.0, minZ / 16.0, maxX / 16.0, maxY / 16.0, maxZ / 16.0);
    }

    /** Whether the shape covers the whole side of its block on the face. */
    public static boolean isFaceFull(VoxelShape shape, Direction face) {
        return Shapes.mergedFaceOccludes(shape, Shapes.empty(), face);
    }

    /** Whether the face of a block is drawn: not when the neighbour (not air) covers that side with its shape. */
    public static boolean shouldRenderFace(BlockState state, BlockGetter level, BlockPos pos, Direction face, BlockPos neighborPos) {
        BlockState neighbor = level.getBlockState(neighborPos);
        return neighbor.isAir() || !isFaceFull(neighbor.getShape(level, neighborPos), face.getOpposite());
    }

    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
    }

    protected final void registerDefaultState(BlockState state) {
        this.defaultBlockState = state;
    }

    public final BlockState defaultBlockState() {
        return defaultBlockState;
    }

    public StateDefinition<Block, BlockState> getStateDefinition() {
        return stateDefinition;
    }

    public BlockState getStateForPlacement(BlockPlaceContext context) {
        return defaultBlockState();
    }

    public void setPlacedBy(Level level, BlockPos pos, BlockState state, LivingEntity placer, ItemStack stack) {
    }

    /** A player's break is about to remove the block; the break goes on with the state returned. */
    public BlockState playerWillDestroy(Level level, BlockPos pos, BlockState state, Player player) {
        return state;
    }

    /** A player's break has removed the block. */
    public void destroy(LevelAccessor level, BlockPos pos, BlockState state) {
    }

    /** A survival player able to harvest it broke the block: the stat, the exhaustion, the drops. */
    public void playerDestroy(Level level, Player player, BlockPos pos, BlockState state, BlockEntity blockEntity, ItemStack tool) {
        player.awardStat(Stats.BLOCK_MINED.get(this));
        player.causeFoodExhaustion(0.005F);
        dropResources(state, level, pos, blockEntity, player, tool);
    }

    /** What the block drops when broken in the level with the tool, through its state's drops. */
    public static List<ItemStack> getDrops(BlockState state, ServerLevel level, BlockPos pos, BlockEntity blockEntity) {
        return state.getDrops(new LootParams.Builder(level));
    }

    public static List<ItemStack> getDrops(BlockState state, ServerLevel level, BlockPos pos, BlockEntity blockEntity, Entity entity, ItemStack tool) {
        return state.getDrops(new LootParams.Builder(level));
    }

    public static void dropResources(BlockState state, Level level, BlockPos pos, BlockEntity blockEntity, Entity entity, ItemStack tool) {
        if (level instanceof ServerLevel serverLevel) {
            getDrops(state, serverLevel, pos, blockEntity, entity, tool).forEach(stack -> popResource(level, pos, stack));
        }
    }

    /** Drops the stack as an item entity at the middle of the block. */
    public static void popResource(Level level, BlockPos pos, ItemStack stack) {
        if (!level.isClientSide() && !stack.isEmpty()) {
            level.addFreshEntity(new ItemEntity(level, pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5, stack));
        }
    }

    @Override
    public Item asItem() {
        Bootstrap.bootStrap();
        return Item.BY_BLOCK.getOrDefault(this, Items.AIR);
    }

    @Override
    protected Block asBlock() {
        return this;
    }

    public Holder.Reference<Block> builtInRegistryHolder() {
        return new Holder.Reference<>(BuiltInRegistries.BLOCK, this);
    }

    @Override
    public String toString() {
        return "Block{" + BuiltInRegistries.BLOCK.getKey(this) + "}";
    }
}
