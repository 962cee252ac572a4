/*
 * Mixin that feeds enhanced slab material data into Create's client-side contraption rendering. As
 * each block entity is read, it records render slots from the block info's NBT and from the
 * contraption's matching update tag. After the render level is built, reset or fetched, it passes
 * that level and the owning contraption to EnhancedSlabCreateCompat.seedRenderSlots. The render
 * level, the contraption and its update tags are read by reflection through the field-walking
 * helper at the end. With require = 0, a missing target method does not fail loading.
 */
package org.telsalin.bitsandbalance.mixin.create;

import java.lang.reflect.Field;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplate;

import org.telsalin.bitsandbalance.common.mechanics.EnhancedSlabCreateCompat;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Pseudo
@Mixin(targets = "com.simibubi.create.content.contraptions.render.ClientContraption", remap = false)
public abstract class CreateClientContraptionEnhancedSlabRenderMixin {
    @Inject(
            method = "readBlockEntity",
            at = @At("HEAD"),
            remap = false,
            require = 0
    )
    private void bitsandbalance$seedCreateEnhancedSlabRenderSlotFromBlockInfo(Level level,
                                                                              StructureTemplate.StructureBlockInfo info,
                                                                              boolean legacy,
                                                                              CallbackInfoReturnable<BlockEntity> cir) {
        if (info != null) {
            // The block info's own NBT is recorded first, so the update tag, when present, is the
            // last one applied for that position.
            EnhancedSlabCreateCompat.rememberRenderSlots(level, info.pos(), info.state(), info.nbt());
            CompoundTag updateTag = bitsandbalance$getCreateUpdateTag(info.pos());
            // The identity check only skips the exact same tag instance; an equal but distinct tag
            // is still recorded a second time.
            if (updateTag != null && updateTag != info.nbt()) {
                EnhancedSlabCreateCompat.rememberRenderSlots(level, info.pos(), info.state(), updateTag);
            }
        }
    }

    @Inject(
            method = "setupRenderLevelAndRenderedBlockEntities",
            at = @At("RETURN"),
            remap = false,
            require = 0
    )
    private void bitsandbalance$seedCreateEnhancedSlabRenderSlots(CallbackInfo ci) {
        bitsandbalance$seedCreateEnhancedSlabRenderSlots(bitsandbalance$getCreateRenderLevel(), bitsandbalance$getCreateContraption());
    }

    @Inject(
            method = "resetRenderLevel",
            at = @At("RETURN"),
            remap = false,
            require = 0
    )
    private void bitsandbalance$reseedCreateEnhancedSlabRenderSlots(CallbackInfo ci) {
        bitsandbalance$seedCreateEnhancedSlabRenderSlots(bitsandbalance$getCreateRenderLevel(), bitsandbalance$getCreateContraption());
    }

    @Inject(
            method = "getRenderLevel",
            at = @At("RETURN"),
            remap = false,
            require = 0
    )
    private void bitsandbalance$seedReturnedCreateRenderLevel(CallbackInfoReturnable<Object> cir) {
        // Uses the level the method actually returned rather than the field, so seeding also
        // covers whatever level callers receive.
        bitsandbalance$seedCreateEnhancedSlabRenderSlots(cir.getReturnValue(), bitsandbalance$getCreateContraption());
    }

    @Unique
    private void bitsandbalance$seedCreateEnhancedSlabRenderSlots(Object renderWorld, Object contraption) {
        EnhancedSlabCreateCompat.seedRenderSlots(renderWorld, contraption);
    }

    @Unique
    private Object bitsandbalance$getCreateRenderLevel() {
        return bitsandbalance$getCreateField("renderLevel");
    }

    @Unique
    private Object bitsandbalance$getCreateContraption() {
        return bitsandbalance$getCreateField("contraption");
    }

    @Unique
    private CompoundTag bitsandbalance$getCreateUpdateTag(BlockPos pos) {
        // A null position can't be looked up in the map, so it returns null without touching
        // reflection.
        if (pos == null) {
            return null;
        }

        Object contraption = bitsandbalance$getCreateContraption();
        Object updateTags = bitsandbalance$getCreateField(contraption, "updateTags");
        // Gives null when the contraption or its updateTags field is missing or not a Map, or when
        // the entry for this position is not a CompoundTag.
        if (updateTags instanceof Map<?, ?> tags) {
            Object tag = tags.get(pos);
            return tag instanceof CompoundTag compound ? compound : null;
        }
        return null;
    }

    @Unique
    private Object bitsandbalance$getCreateField(String name) {
        return bitsandbalance$getCreateField(this, name);
    }

    @Unique
    private Object bitsandbalance$getCreateField(Object target, String name) {
        if (target == null) {
            return null;
        }

        // Starts at the runtime class and climbs superclasses because the field may be declared on
        // a parent. A missing field moves one level up; any other reflective or runtime failure,
        // such as setAccessible being refused, ends the search with null. Reaching the top of the
        // hierarchy without a match also returns null.
        Class<?> type = target.getClass();
        while (type != null) {
            try {
                Field field = type.getDeclaredField(name);
                field.setAccessible(true);
                return field.get(target);
            } catch (NoSuchFieldException ignored) {
                type = type.getSuperclass();
            } catch (ReflectiveOperationException | RuntimeException ignored) {
                return null;
            }
        }

        return null;
    }
}
