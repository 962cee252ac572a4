package org.telsalin.bitsandbalance.mixin;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

import org.telsalin.bitsandbalance.common.content.ModKiln;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Treats {@link ModKiln} block states as valid for the {@code minecraft:furnace} block
 * entity type, identified by its registry key. Every other type, and every non-kiln
 * state, passes through unchanged.
 */
@Mixin(BlockEntityType.class)
public abstract class BlockEntityTypeKilnValidMixin {

    /**
     * HEAD and cancellable: returning true skips the normal validity check, so a kiln can hold a
     * furnace block entity.
     */
    @Inject(method = "isValid", at = @At("HEAD"), cancellable = true)
    private void bitsandbalance$kilnIsAValidFurnace(
            BlockState state,
            CallbackInfoReturnable<Boolean> cir
    ) {
        // Non-kiln states fall through to the normal check.
        if (!ModKiln.isKiln(state)) {
            return;
        }
        // Matched by registry key, not by instance. An unregistered type gives a null key and is
        // left alone.
        Identifier id = BuiltInRegistries.BLOCK_ENTITY_TYPE.getKey((BlockEntityType<?>) (Object) this);
        if (id == null || !"minecraft".equals(id.getNamespace()) || !"furnace".equals(id.getPath())) {
            return;
        }
        cir.setReturnValue(true);
    }
}
