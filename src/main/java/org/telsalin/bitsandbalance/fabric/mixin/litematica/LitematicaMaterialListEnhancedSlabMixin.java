/*
 * Replaces Litematica's material list for a schematic when it holds enhanced slabs whose stored
 * materials should be counted as items. The head hook walks every block of every requested region.
 * Positions whose tag the compat helper recognises, for a state it handles, are turned into item
 * stacks and merged into MaterialCount entries; every other position is tallied by block state. If
 * no such position turns up, it returns and Litematica builds the list itself. Otherwise the state
 * tallies go through Litematica's own getMaterialList, and the merged stacks are appended as extra
 * entries with inventory counts. Any throwable abandons the replacement and lets the original
 * method run.
 */
package org.telsalin.bitsandbalance.fabric.mixin.litematica;

import it.unimi.dsi.fastutil.objects.Object2IntOpenHashMap;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Vec3i;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;

import org.telsalin.bitsandbalance.common.compat.litematica.LitematicaEnhancedSlabCompat;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Coerce;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Pseudo
@Mixin(targets = "fi.dy.masa.litematica.materials.MaterialListUtils", remap = false)
public abstract class LitematicaMaterialListEnhancedSlabMixin {
    @Inject(method = "createMaterialListFor", at = @At("HEAD"), cancellable = true, remap = false, require = 0)
    private static void bitsandbalance$countStoredSlabMaterials(
            @Coerce Object schematic,
            Collection<String> subRegions,
            CallbackInfoReturnable<List<Object>> cir
    ) {
        // Null input falls through to Litematica's own method unchanged.
        if (schematic == null || subRegions == null) {
            return;
        }

        try {
            Object2IntOpenHashMap<BlockState> vanillaCounts = new Object2IntOpenHashMap<>();
            List<MaterialCount> enhancedCounts = new ArrayList<>();
            Method getContainer = schematic.getClass().getMethod("getSubRegionContainer", String.class);
            Method getBlockEntityMap = schematic.getClass().getMethod("getBlockEntityMapForRegion", String.class);
            boolean foundEnhanced = false;

            for (String regionName : subRegions) {
                Object container = getContainer.invoke(schematic, regionName);
                if (container == null) {
                    continue;
                }

                // The block-entity map may be null for a region; each lookup then yields a null
                // tag and all of that region's blocks are counted by state.
                @SuppressWarnings("unchecked")
                Map<BlockPos, CompoundTag> blockEntityMap = (Map<BlockPos, CompoundTag>) getBlockEntityMap.invoke(schematic, regionName);
                Vec3i size = (Vec3i) container.getClass().getMethod("getSize").invoke(container);
                Method get = container.getClass().getMethod("get", int.class, int.class, int.class);

                for (int y = 0; y < size.getY(); y++) {
                    for (int z = 0; z < size.getZ(); z++) {
                        for (int x = 0; x < size.getX(); x++) {
                            BlockState state = (BlockState) get.invoke(container, x, y, z);
                            // Tags are keyed by region-relative position, the same x, y, z used to
                            // read the container, matching the keys the capture mixin writes.
                            CompoundTag tag = blockEntityMap == null ? null : blockEntityMap.get(new BlockPos(x, y, z));
                            if (LitematicaEnhancedSlabCompat.isCompatTag(tag) && LitematicaEnhancedSlabCompat.handles(state)) {
                                foundEnhanced = true;
                                for (ItemStack stack : LitematicaEnhancedSlabCompat.materialItems(
                                        state,
                                        LitematicaEnhancedSlabCompat.slotsFromTag(tag)
                                )) {
                                    addEnhancedCount(enhancedCounts, stack);
                                }
                            } else {
                                // Tallied per exact state, e.g. three identical stair states add 3
                                // to one key.
                                vanillaCounts.addTo(state, 1);
                            }
                        }
                    }
                }
            }

            // Without any enhanced slab the hook leaves the return value unset, so the original
            // list is built as usual.
            if (!foundEnhanced) {
                return;
            }

            Minecraft minecraft = Minecraft.getInstance();
            // Player is null when there is no client instance or no player; available counts then
            // come out as 0.
            Player player = minecraft == null ? null : minecraft.player;
            List<Object> entries = vanillaMaterialEntries(vanillaCounts, player);
            // Each merged stack becomes one entry with total and missing both equal to its count
            // and none mismatched, e.g. 5 stored items give total 5 and missing 5.
            for (MaterialCount count : enhancedCounts) {
                entries.add(materialListEntry(
                        count.stack.copy(),
                        count.count,
                        count.count,
                        0,
                        availableCount(player, count.stack)
                ));
            }
            // Setting the return value on a cancellable head injection skips Litematica's own
            // body.
            cir.setReturnValue(entries);
        } catch (Throwable ignored) {
        }
    }

    /**
     * Hands the per-state tallies to Litematica's public getMaterialList, so non-slab blocks are
     * listed the way Litematica lists them. The same counts go in as the first two maps, the
     * second a clone so they are separate objects, with an empty map as the third.
     */
    private static List<Object> vanillaMaterialEntries(Object2IntOpenHashMap<BlockState> vanillaCounts, Player player)
            throws ReflectiveOperationException {
        Class<?> materialListUtils = Class.forName("fi.dy.masa.litematica.materials.MaterialListUtils");
        Method getMaterialList = materialListUtils.getMethod(
                "getMaterialList",
                Object2IntOpenHashMap.class,
                Object2IntOpenHashMap.class,
                Object2IntOpenHashMap.class,
                Player.class
        );
        @SuppressWarnings("unchecked")
        List<Object> entries = (List<Object>) getMaterialList.invoke(
                null,
                vanillaCounts,
                vanillaCounts.clone(),
                new Object2IntOpenHashMap<>(),
                player
        );
        // The copy makes the list growable for the entries the caller appends, whatever list type
        // Litematica returned.
        return new ArrayList<>(entries);
    }

    /**
     * Builds a MaterialListEntry through its five-int-and-stack constructor, found by reflection
     * because the class exists only when Litematica is present.
     */
    private static Object materialListEntry(
            ItemStack stack,
            int countTotal,
            int countMissing,
            int countMismatched,
            int countAvailable
    ) throws ReflectiveOperationException {
        Class<?> entryClass = Class.forName("fi.dy.masa.litematica.materials.MaterialListEntry");
        Constructor<?> constructor = entryClass.getConstructor(
                ItemStack.class,
                int.class,
                int.class,
                int.class,
                int.class
        );
        return constructor.newInstance(stack, countTotal, countMissing, countMismatched, countAvailable);
    }

    /**
     * Merges by item and components: a stack of 2 followed by a matching stack of 3 leaves one
     * entry counting 5. A new kind stores a copy, so later changes to the caller's stack don't
     * alter the tally.
     */
    private static void addEnhancedCount(List<MaterialCount> counts, ItemStack stack) {
        // Empty stacks are dropped so they never create zero-count entries.
        if (stack.isEmpty()) {
            return;
        }
        for (MaterialCount count : counts) {
            if (ItemStack.isSameItemSameComponents(count.stack, stack)) {
                count.count += stack.getCount();
                return;
            }
        }
        counts.add(new MaterialCount(stack.copy(), stack.getCount()));
    }

    /**
     * Sums every inventory slot holding the same item with the same components, e.g. slots of 64
     * and 10 give 74; a null player or an empty wanted stack gives 0.
     */
    private static int availableCount(Player player, ItemStack wanted) {
        if (player == null || wanted.isEmpty()) {
            return 0;
        }
        int total = 0;
        Container inventory = player.getInventory();
        for (int slot = 0; slot < inventory.getContainerSize(); slot++) {
            ItemStack stack = inventory.getItem(slot);
            if (!stack.isEmpty() && ItemStack.isSameItemSameComponents(stack, wanted)) {
                total += stack.getCount();
            }
        }
        return total;
    }

    /**
     * A representative stack plus a running total; only count grows, and the stack's own count
     * stays at its first value.
     */
    private static final class MaterialCount {
        private final ItemStack stack;
        private int count;

        private MaterialCount(ItemStack stack, int count) {
            this.stack = stack;
            this.count = count;
        }
    }
}
