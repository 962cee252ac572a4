package org.telsalin.bitsandbalance.common.compat.litematica;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.Nullable;
import org.telsalin.bitsandbalance.common.blockentity.EnhancedSlabMaterialSavedData;
import org.telsalin.bitsandbalance.common.blockentity.SlabStateTagHelper;
import org.telsalin.bitsandbalance.common.blocks.MixedSlabBlock;
import org.telsalin.bitsandbalance.common.blocks.QuadStepBlock;
import org.telsalin.bitsandbalance.common.blocks.QuadVerticalStepBlock;
import org.telsalin.bitsandbalance.common.blocks.StepBlock;
import org.telsalin.bitsandbalance.common.blocks.VerticalSlabBlock;
import org.telsalin.bitsandbalance.common.blocks.VerticalStepBlock;
import org.telsalin.bitsandbalance.common.mechanics.EnhancedSlabCreateCompat;
import org.telsalin.bitsandbalance.common.mechanics.EnhancedSlabPistonHooks;

/**
 * Litematica schematics keep the part materials of enhanced slabs. A block whose materials live in
 * EnhancedSlabMaterialSavedData gets a compat tag in the schematic's block-entity map (keyed by its
 * position in the region): the slots as the Create compat writes them into a contraption, plus the
 * relative x, y, z Litematica's own tags carry. Placing the schematic writes them back at the
 * placed position, turned with the placement. Litematica itself is reached only by reflection.
 */
public final class LitematicaEnhancedSlabCompat {
    private static final String TAG_SLOT_PREFIX = "Slot";
    private static final int MAX_SLOTS = 4;

    private LitematicaEnhancedSlabCompat() {
    }

    public static boolean isCompatTag(@Nullable CompoundTag tag) {
        return tag != null && tag.get(EnhancedSlabCreateCompat.TAG_MATERIALS) instanceof CompoundTag;
    }

    /** The blocks whose part materials live in the saved data rather than in the block itself. */
    public static boolean handles(@Nullable BlockState state) {
        return state != null && (EnhancedSlabPistonHooks.supports(state) || state.getBlock() instanceof MixedSlabBlock);
    }

    /** The compat tag of the block at worldPos, or null when it is not handled or has no materials. */
    @Nullable
    public static CompoundTag exportTag(Level level, BlockPos worldPos, BlockPos relPos, BlockState state) {
        if (level == null || worldPos == null || relPos == null || !handles(state)) {
            return null;
        }
        CompoundTag tag = new CompoundTag();
        tag.putInt("x", relPos.getX());
        tag.putInt("y", relPos.getY());
        tag.putInt("z", relPos.getZ());
        CompoundTag withMaterials = EnhancedSlabCreateCompat.withCapturedMaterials(level, worldPos, state, tag);
        return withMaterials == tag ? null : withMaterials;
    }

    /** The slots of a compat tag, four long with null where a slot is empty; null for another tag. */
    @Nullable
    public static BlockState[] slotsFromTag(@Nullable CompoundTag tag) {
        if (!isCompatTag(tag)) {
            return null;
        }
        CompoundTag materials = tag.getCompoundOrEmpty(EnhancedSlabCreateCompat.TAG_MATERIALS);
        BlockState[] slots = new BlockState[MAX_SLOTS];
        for (int i = 0; i < MAX_SLOTS; i++) {
            if (materials.get(TAG_SLOT_PREFIX + i) instanceof CompoundTag slot) {
                slots[i] = SlabStateTagHelper.loadOptionalStoredSlabState(slot, Blocks.OAK_SLAB);
            }
        }
        return slots;
    }

    /**
     * The items a schematic's block needs: one part item per filled slot (a step, vertical step or
     * vertical slab of the slot's material; the slab itself for a mixed slab's half).
     */
    public static List<ItemStack> materialItems(BlockState state, @Nullable BlockState[] slots) {
        List<ItemStack> items = new ArrayList<>();
        if (state == null || slots == null) {
            return items;
        }
        for (BlockState slot : slots) {
            if (slot == null) {
                continue;
            }
            ItemStack item;
            if (state.getBlock() instanceof QuadStepBlock || state.getBlock() instanceof StepBlock) {
                item = StepBlock.bitsandbalance$makeStepDropItem(slot);
            } else if (state.getBlock() instanceof QuadVerticalStepBlock || state.getBlock() instanceof VerticalStepBlock) {
                item = VerticalStepBlock.bitsandbalance$makeVerticalStepDropItem(slot);
            } else if (state.getBlock() instanceof VerticalSlabBlock) {
                item = VerticalSlabBlock.bitsandbalance$makeHalfDropItem(slot);
            } else {
                item = new ItemStack(slot.getBlock());
            }
            if (!item.isEmpty()) {
                items.add(item);
            }
        }
        return items;
    }

    /**
     * After Litematica placed a region (or a chunk of it): each compat tag's slots go to the
     * position its block was placed at, when a handled block stands there. The placed position and
     * the turn come from Litematica's PositionUtils and the placements when they answer, else the
     * region's origin plus the placement's position plus the relative position, unturned.
     */
    public static void restorePlacedTags(Level level, String regionName, Object container, Map<BlockPos, CompoundTag> blockEntityMap,
                                         BlockPos origin, Object schematicPlacement, Object placement) {
        if (level == null || blockEntityMap == null || origin == null) {
            return;
        }
        Rotation rotation = rotation(schematicPlacement).getRotated(rotation(placement));
        for (Map.Entry<BlockPos, CompoundTag> entry : blockEntityMap.entrySet()) {
            BlockState[] slots = slotsFromTag(entry.getValue());
            if (slots == null) {
                continue;
            }
            BlockPos worldPos = placedPosition(entry.getKey(), origin, schematicPlacement, placement);
            BlockState placed = level.getBlockState(worldPos);
            if (!handles(placed)) {
                continue;
            }
            BlockState source = containerState(container, entry.getKey());
            BlockState[] moved = EnhancedSlabCreateCompat.transformMovedSlots(source == null ? placed : source, placed, slots, rotation);
            EnhancedSlabMaterialSavedData.remember(level, worldPos.asLong(), moved);
        }
    }

    private static BlockPos placedPosition(BlockPos rel, BlockPos origin, @Nullable Object schematicPlacement, @Nullable Object placement) {
        Object regionPos = invoke(placement, "getPos");
        try {
            Class<?> utils = Class.forName("fi.dy.masa.litematica.util.PositionUtils", false, LitematicaEnhancedSlabCompat.class.getClassLoader());
            Object regionOffset = invokeStatic(utils, "getTransformedBlockPos", regionPos,
                    invoke(schematicPlacement, "getMirror"), invoke(schematicPlacement, "getRotation"));
            Object transformed = invokeStatic(utils, "getTransformedPlacementPosition", rel, schematicPlacement, placement);
            if (regionOffset instanceof BlockPos offset && transformed instanceof BlockPos pos) {
                return pos.offset(offset).offset(origin);
            }
        } catch (ClassNotFoundException | LinkageError ignored) {
            // Without Litematica's utilities the region is taken as placed unturned.
        }
        return rel.offset(regionPos instanceof BlockPos pos ? pos : BlockPos.ZERO).offset(origin);
    }

    @Nullable
    private static BlockState containerState(@Nullable Object container, BlockPos rel) {
        if (container == null) {
            return null;
        }
        for (Method method : container.getClass().getMethods()) {
            if (method.getName().equals("get") && method.getParameterCount() == 3) {
                try {
                    return method.invoke(container, rel.getX(), rel.getY(), rel.getZ()) instanceof BlockState state ? state : null;
                } catch (ReflectiveOperationException | RuntimeException ignored) {
                    return null;
                }
            }
        }
        return null;
    }

    private static Rotation rotation(@Nullable Object placement) {
        return invoke(placement, "getRotation") instanceof Rotation rotation ? rotation : Rotation.NONE;
    }

    @Nullable
    private static Object invoke(@Nullable Object target, String name) {
        if (target == null) {
            return null;
        }
        try {
            return target.getClass().getMethod(name).invoke(target);
        } catch (ReflectiveOperationException | RuntimeException ignored) {
            return null;
        }
    }

    /** Found by name and argument count, so the parameter types need not be named here. */
    @Nullable
    private static Object invokeStatic(Class<?> owner, String name, Object... args) {
        for (Method method : owner.getMethods()) {
            if (method.getName().equals(name) && method.getParameterCount() == args.length) {
                try {
                    return method.invoke(null, args);
                } catch (ReflectiveOperationException | RuntimeException ignored) {
                    return null;
                }
            }
        }
        return null;
    }
}
