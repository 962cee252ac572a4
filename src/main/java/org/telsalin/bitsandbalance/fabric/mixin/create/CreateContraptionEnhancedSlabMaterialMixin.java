/*
 * Carries enhanced slab material data through a Create contraption. On capture, the compat class
 * may add captured materials to the block's NBT, and the captured pair is then rebuilt with that
 * tag. When blocks are placed back, each placed block's slots are restored from its stored NBT,
 * and supported blocks get a block update. A flag set at the start of addBlocksToWorld and read at
 * its end limits restoring to calls made while the contraption was not marked disassembled.
 */
package org.telsalin.bitsandbalance.fabric.mixin.create;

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
    public boolean disassembled;

    /**
     * Set from the shadowed disassembled field when addBlocksToWorld starts, and cleared when it
     * returns.
     */
    @Unique
    private boolean bitsandbalance$restoreCreateEnhancedSlabMaterials;

    @Inject(method = "capture", at = @At("RETURN"), cancellable = true, remap = false)
    private void bitsandbalance$captureEnhancedSlabMaterials(Level world, BlockPos pos,
                                                             CallbackInfoReturnable<Object> cir) {
        // The captured value is a pair handled only through reflection. Its key must be a
        // StructureBlockInfo; a null result, any other key or a reflective failure leaves Create's
        // result as it was.
        Object pair = cir.getReturnValue();
        if (pair == null) {
            return;
        }
        try {
            Object key = pair.getClass().getMethod("getKey").invoke(pair);
            if (!(key instanceof StructureTemplate.StructureBlockInfo info)) {
                return;
            }
            CompoundTag tag = EnhancedSlabCreateCompat.withCapturedMaterials(world, pos, info.state(), info.nbt());
            // A null tag, or the very same tag instance, means nothing was added, so the original
            // pair is kept.
            if (tag == null || tag == info.nbt()) {
                return;
            }

            Object value = pair.getClass().getMethod("getValue").invoke(pair);
            StructureTemplate.StructureBlockInfo replacementInfo = new StructureTemplate.StructureBlockInfo(
                    info.pos(),
                    info.state(),
                    tag
            );
            // The Pair class is loaded by name through the context class loader without
            // initialising it. The replacement is built with its static of method and keeps the
            // original value.
            Class<?> pairClass = Class.forName(
                    "org.apache.commons.lang3.tuple.Pair",
                    false,
                    Thread.currentThread().getContextClassLoader()
            );
            Object replacementPair = pairClass.getMethod("of", Object.class, Object.class).invoke(null, replacementInfo, value);
            ((CallbackInfoReturnable) cir).setReturnValue(replacementPair);
        } catch (ReflectiveOperationException ignored) {
        }
    }

    @Inject(method = "addBlocksToWorld", at = @At("HEAD"), remap = false)
    private void bitsandbalance$markCreateEnhancedSlabRestore(Level world, @Coerce Object transform, CallbackInfo ci) {
        // Read at entry, before the method body runs, so the flag reflects the contraption's state
        // before this placement.
        bitsandbalance$restoreCreateEnhancedSlabMaterials = !disassembled;
    }

    @Inject(method = "addBlocksToWorld", at = @At("RETURN"), remap = false)
    private void bitsandbalance$restoreCreateEnhancedSlabMaterials(Level world, @Coerce Object transform, CallbackInfo ci) {
        if (!bitsandbalance$restoreCreateEnhancedSlabMaterials) {
            return;
        }
        // Cleared before the work so the flag never carries over to another call, even when
        // reflection fails below.
        bitsandbalance$restoreCreateEnhancedSlabMaterials = false;

        try {
            Object blocksObject = this.getClass().getMethod("getBlocks").invoke(this);
            if (!(blocksObject instanceof Map<?, ?> blocks)) {
                return;
            }
            // The transform maps each block's stored position to its world position; a
            // non-BlockPos result skips that block.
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
                EnhancedSlabCreateCompat.restoreMovedSlots(world, targetPos, state, info.nbt());
                // Slots are restored for every mapped block, but only supported states are resent.
                // Flag 3 combines neighbour updates with sending the change to clients.
                if (EnhancedSlabCreateCompat.supports(state)) {
                    world.sendBlockUpdated(targetPos, state, state, 3);
                }
            }
        } catch (ReflectiveOperationException ignored) {
        }
    }

}
