/*
 * Changes the answer of bbe$isSupportedBlockEntity, a method that is not declared in vanilla
 * BlockEntity. When enhanced slabs are enabled, a ceiling-attached bell is reported unsupported
 * whenever EnhancedSlabHelper gives it a nonzero visual Y offset. Every other case returns the
 * incoming value.
 */
package org.telsalin.bitsandbalance.fabric.mixin;

import com.llamalad7.mixinextras.injector.ModifyReturnValue;

import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BellBlock;
import net.minecraft.world.level.block.entity.BellBlockEntity;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BellAttachType;

import org.telsalin.bitsandbalance.common.mechanics.EnhancedSlabHelper;
import org.telsalin.bitsandbalance.fabric.config.FabricTweaksConfig;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;

@Mixin(value = BlockEntity.class, priority = 500)
public abstract class BetterBlockEntitiesBellCompatMixin {

    /**
     * remap = false because the target name is outside the game's mappings; require = 0 lets
     * loading continue when the method is absent.
     */
    @ModifyReturnValue(method = "bbe$isSupportedBlockEntity", at = @At("RETURN"), remap = false, require = 0)
    private boolean bitsandbalance$renderOffsetBellLive(boolean supported) {
        // An entity already reported unsupported is never turned into a supported one.
        if (!supported || !FabricTweaksConfig.enableEnhancedSlabs) return supported;

        BlockEntity self = (BlockEntity) (Object) this;
        if (!(self instanceof BellBlockEntity)) return supported;

        Level level = self.getLevel();
        // A block entity not yet in a level has no position context for the offset lookup.
        if (level == null) return supported;

        BlockState state = self.getBlockState();
        if (!(state.getBlock() instanceof BellBlock)) return supported;
        // Only CEILING attachment is considered; floor and wall bells keep the incoming answer.
        if (state.getValue(BellBlock.ATTACHMENT) != BellAttachType.CEILING) return supported;

        // Example: an offset of 0.0 keeps the bell supported, while 0.5 reports it unsupported.
        return EnhancedSlabHelper.getVisualYOffset(level, self.getBlockPos(), state) == 0.0;
    }
}
