/*
 * Mixin that keeps enhanced slab material data attached to blocks while a Create contraption
 * captures, stores and places them. When capture returns, its Pair is rebuilt around a
 * StructureBlockInfo whose NBT includes the captured materials. When addBlock returns, the same
 * merge is applied again to the stored block entry and the update tag at the anchor-relative
 * position. For addBlocksToWorld, the head injection sets a flag that the return injection
 * consumes to restore moved slots at each transformed position.
 */
package org.telsalin.bitsandbalance.mixin.create;

import java.lang.reflect.Method;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplate;

import org.telsalin.bitsandbalance.common.mechanics.EnhancedSlabCreateCompat;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Coerce;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Pseudo
@Mixin(targets = "com.simibubi.create.content.contraptions.Contraption", remap = false)
public abstract class CreateContraptionEnhancedSlabMaterialMixin {
    @Shadow
    public BlockPos anchor;

    @Shadow
    public boolean disassembled;

    @Shadow
    protected java.util.Map<BlockPos, StructureTemplate.StructureBlockInfo> blocks;

    @Shadow
    protected java.util.Map<BlockPos, net.minecraft.nbt.CompoundTag> updateTags;

    /**
     * Written only at the head of addBlocksToWorld and cleared at its return, so it carries state
     * between those two injections for a single call.
     */
    @Unique
    private boolean bitsandbalance$restoreCreateEnhancedSlabMaterials;

    @Inject(method = "capture", at = @At("RETURN"), cancellable = true, remap = false)
    private void bitsandbalance$captureEnhancedSlabMaterials(Level world, BlockPos pos, CallbackInfoReturnable<Object> cir) {
        Object pair = cir.getReturnValue();
        if (pair == null) {
            return;
        }

        try {
            // The Pair's type is only known as Object here, so its key and value are read through
            // the public getKey and getValue methods.
            Object key = pair.getClass().getMethod("getKey").invoke(pair);
            if (!(key instanceof StructureTemplate.StructureBlockInfo info)) {
                return;
            }

            CompoundTag tag = EnhancedSlabCreateCompat.withCapturedMaterials(world, pos, info.state(), info.nbt());
            // A null tag, or the same tag instance, means there were no materials to add, and the
            // original return value is left alone.
            if (tag == null || tag == info.nbt()) {
                return;
            }

            Object value = pair.getClass().getMethod("getValue").invoke(pair);
            StructureTemplate.StructureBlockInfo replacementInfo = new StructureTemplate.StructureBlockInfo(info.pos(), info.state(), tag);
            // The Pair class is resolved through the context class loader without initialising it.
            // Pair.of then builds a new pair that keeps the original value and swaps in the new
            // block info.
            Class<?> pairClass = Class.forName(
                    "org.apache.commons.lang3.tuple.Pair",
                    false,
                    Thread.currentThread().getContextClassLoader()
            );
            Object replacementPair = pairClass.getMethod("of", Object.class, Object.class).invoke(null, replacementInfo, value);
            cir.setReturnValue(replacementPair);
        } catch (ReflectiveOperationException ignored) {
        }
    }

    @Inject(method = "addBlock", at = @At("RETURN"), remap = false)
    private void bitsandbalance$preserveEnhancedSlabMaterialsInUpdateTag(Level world,
                                                                         BlockPos pos,
                                                                         @Coerce Object pair,
                                                                         CallbackInfo ci) {
        // Without an anchor, the local key for the blocks and updateTags maps can't be computed,
        // so the injection does nothing.
        if (world == null || pos == null || pair == null || this.anchor == null) {
            return;
        }

        try {
            Object key = pair.getClass().getMethod("getKey").invoke(pair);
            if (!(key instanceof StructureTemplate.StructureBlockInfo info)) {
                return;
            }

            // Both maps are keyed relative to the anchor: with the anchor at (10, 64, 10) and pos
            // at (12, 65, 10), the key is (2, 1, 0).
            BlockPos localPos = pos.subtract(this.anchor);
            if (this.blocks != null) {
                StructureTemplate.StructureBlockInfo storedInfo = this.blocks.get(localPos);
                if (storedInfo != null) {
                    // Re-add the source block's own material slots to the stored block info.
                    CompoundTag blockTag = EnhancedSlabCreateCompat.withCapturedMaterials(world, pos, storedInfo.state(), storedInfo.nbt());
                    if (blockTag != null && blockTag != storedInfo.nbt()) {
                        this.blocks.put(localPos, new StructureTemplate.StructureBlockInfo(storedInfo.pos(), storedInfo.state(), blockTag));
                    }
                }
            }

            if (this.updateTags == null) {
                return;
            }

            CompoundTag updateTag = this.updateTags.get(localPos);
            if (updateTag == null) {
                return;
            }

            // Merges using the captured block info's state, while the stored-block merge above
            // uses the stored state.
            CompoundTag mergedTag = EnhancedSlabCreateCompat.withCapturedMaterials(world, pos, info.state(), updateTag);
            if (mergedTag != null && mergedTag != updateTag) {
                this.updateTags.put(localPos, mergedTag);
            }
        } catch (ReflectiveOperationException | RuntimeException ignored) {
        }
    }

    @Inject(method = "addBlocksToWorld", at = @At("HEAD"), remap = false)
    private void bitsandbalance$markCreateEnhancedSlabRestore(Level world, @Coerce Object transform, CallbackInfo ci) {
        // Records whether the contraption was not yet disassembled when placement began, before
        // Create's own body runs.
        this.bitsandbalance$restoreCreateEnhancedSlabMaterials = !this.disassembled;
    }

    @Inject(method = "addBlocksToWorld", at = @At("RETURN"), remap = false)
    private void bitsandbalance$restoreCreateEnhancedSlabMaterials(Level world, @Coerce Object transform, CallbackInfo ci) {
        if (!this.bitsandbalance$restoreCreateEnhancedSlabMaterials) {
            return;
        }
        // Cleared before any reflection so the flag can't leak into a later call, even if the
        // lookups below fail.
        this.bitsandbalance$restoreCreateEnhancedSlabMaterials = false;

        try {
            Object blocksObject = this.getClass().getMethod("getBlocks").invoke(this);
            if (!(blocksObject instanceof java.util.Map<?, ?> blocks)) {
                return;
            }

            // The transform's public apply(BlockPos) maps each stored block position to its world
            // position.
            Method apply = transform.getClass().getMethod("apply", BlockPos.class);
            for (Object value : blocks.values()) {
                if (!(value instanceof StructureTemplate.StructureBlockInfo info)) {
                    continue;
                }

                Object targetObject = apply.invoke(transform, info.pos());
                if (!(targetObject instanceof BlockPos targetPos)) {
                    continue;
                }

                BlockState state = world.getBlockState(targetPos);
                // Restoration runs for every stored block, but only states that supports() accepts
                // are re-sent.
                EnhancedSlabCreateCompat.restoreMovedSlots(world, targetPos, state, info.nbt());
                if (EnhancedSlabCreateCompat.supports(state)) {
                    // Flag 3 both notifies neighbours and sends the update to clients; passing the
                    // same state as old and new just re-broadcasts the block so clients pick up
                    // the restored slots.
                    world.sendBlockUpdated(targetPos, state, state, 3);
                }
            }
        } catch (ReflectiveOperationException ignored) {
        }
    }
}
