/*
 * Carries extra enhanced-slab data through a Create contraption's move. When a block is captured,
 * its block-entity tag is swapped for one that also records the slab materials. After the
 * contraption puts its blocks back, those saved materials are written into the placed blocks. The
 * capture hook rewrites the returned key/value pair. The two addBlocksToWorld hooks share one
 * flag, so only the exit hook of a call whose entry saw an undisassembled contraption does the
 * restore. All access to the target is by reflection, and any reflective failure leaves Create's
 * own result untouched.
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
@Mixin(targets = "com.zurrtum.create.content.contraptions.Contraption", remap = false)
public abstract class CreateZurrtumContraptionEnhancedSlabMaterialMixin {
    /**
     * Mirrors the contraption's own disassembled field; it is read only at entry to
     * addBlocksToWorld.
     */
    @Shadow public boolean disassembled;

    /**
     * Set at entry to addBlocksToWorld and cleared at its exit, linking the two hooks of one call.
     */
    @Unique private boolean bitsandbalance$restoreCreateEnhancedSlabMaterials;

    @Inject(method = "capture", at = @At("RETURN"), cancellable = true, remap = false)
    private void bitsandbalance$captureEnhancedSlabMaterials(Level world, BlockPos pos, CallbackInfoReturnable<Object> cir) {
        Object pair = cir.getReturnValue();
        if (pair == null) {
            return;
        }

        try {
            // The pair is read through getKey and getValue rather than a cast, so any pair type
            // exposing those methods works.
            Object key = pair.getClass().getMethod("getKey").invoke(pair);
            if (!(key instanceof StructureTemplate.StructureBlockInfo info)) {
                return;
            }
            CompoundTag tag = EnhancedSlabCreateCompat.withCapturedMaterials(world, pos, info.state(), info.nbt());
            // Identity compare: if the helper hands back the same tag object, nothing was added
            // and the original pair stays.
            if (tag == null || tag == info.nbt()) {
                return;
            }

            Object value = pair.getClass().getMethod("getValue").invoke(pair);
            StructureTemplate.StructureBlockInfo replacementInfo = new StructureTemplate.StructureBlockInfo(info.pos(), info.state(), tag);
            // Rebuilds the result with Commons Lang's Pair.of, keeping the original value and
            // replacing only the key; passing false loads the class without running its static
            // initialisation.
            Class<?> pairClass = Class.forName("org.apache.commons.lang3.tuple.Pair", false, Thread.currentThread().getContextClassLoader());
            Object replacementPair = pairClass.getMethod("of", Object.class, Object.class).invoke(null, replacementInfo, value);
            cir.setReturnValue(replacementPair);
        } catch (ReflectiveOperationException ignored) {
        }
    }

    @Inject(method = "addBlocksToWorld", at = @At("HEAD"), remap = false)
    private void bitsandbalance$markCreateEnhancedSlabRestore(Level world, @Coerce Object transform, CallbackInfo ci) {
        // Read before Create's body runs, so the exit hook acts on whether the contraption was
        // already disassembled when the call began.
        this.bitsandbalance$restoreCreateEnhancedSlabMaterials = !this.disassembled;
    }

    @Inject(method = "addBlocksToWorld", at = @At("RETURN"), remap = false)
    private void bitsandbalance$restoreCreateEnhancedSlabMaterials(Level world, @Coerce Object transform, CallbackInfo ci) {
        if (!this.bitsandbalance$restoreCreateEnhancedSlabMaterials) {
            return;
        }
        // Cleared before the work below, so a failure there cannot leave the flag set for a later
        // call.
        this.bitsandbalance$restoreCreateEnhancedSlabMaterials = false;

        try {
            Object blocksObject = this.getClass().getMethod("getBlocks").invoke(this);
            if (!(blocksObject instanceof Map<?, ?> blocks)) {
                return;
            }
            // transform.apply maps each block's contraption-local position to the world position
            // where it was placed.
            Method apply = transform.getClass().getMethod("apply", BlockPos.class);
            for (Object value : blocks.values()) {
                if (!(value instanceof StructureTemplate.StructureBlockInfo info)) {
                    continue;
                }
                Object targetObject = apply.invoke(transform, info.pos());
                if (targetObject instanceof BlockPos targetPos) {
                    BlockState state = world.getBlockState(targetPos);
                    EnhancedSlabCreateCompat.restoreMovedSlots(world, targetPos, state, info.nbt());
                    if (EnhancedSlabCreateCompat.supports(state)) {
                        // Flag 3 both notifies neighbours and sends the change to clients; only
                        // blocks the compat helper supports get this resend.
                        world.sendBlockUpdated(targetPos, state, state, 3);
                    }
                }
            }
        } catch (ReflectiveOperationException ignored) {
        }
    }
}
