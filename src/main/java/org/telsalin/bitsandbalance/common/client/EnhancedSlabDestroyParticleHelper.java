package org.telsalin.bitsandbalance.common.client;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.TerrainParticle;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.SlabType;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;
import org.telsalin.bitsandbalance.common.blockentity.EnhancedSlabMaterialSavedData;
import org.telsalin.bitsandbalance.common.blocks.FixedStepBlock;
import org.telsalin.bitsandbalance.common.blocks.FixedVerticalSlabBlock;
import org.telsalin.bitsandbalance.common.blocks.MixedSlabBlock;
import org.telsalin.bitsandbalance.common.blocks.QuadStepBlock;
import org.telsalin.bitsandbalance.common.blocks.QuadVerticalStepBlock;
import org.telsalin.bitsandbalance.common.blocks.VerticalSlabBlock;
import org.telsalin.bitsandbalance.common.mechanics.EnhancedSlabHelper;
import org.telsalin.bitsandbalance.common.mechanics.EnhancedSlabStepPlacementHelper;
import org.telsalin.bitsandbalance.common.registry.VerticalStepDynamicRegistry;

/**
 * Break debris for slab-family blocks, which have no look of their own: the particles of the
 * material of the part being mined.
 */
public final class EnhancedSlabDestroyParticleHelper {
    private EnhancedSlabDestroyParticleHelper() {
    }

    /**
     * Spawns the destroy particles of the part the player mines at pos: for a container the part
     * under the player's aim, for a single part its own material. False when the material is not
     * known, so the caller can fall back to the vanilla effect.
     */
    public static boolean spawnForState(ClientLevel level, Player player, BlockPos pos, BlockState state) {
        BlockState material = minedMaterial(level, player, pos, state);
        if (material == null) {
            return false;
        }
        level.addDestroyBlockEffect(pos, material);
        return true;
    }

    /**
     * Spawns one hit particle, as mining does each tick, of the material of the part being mined,
     * on the hit face (at the hit point when known). False when the material is not known, so
     * the caller can fall back to the vanilla effect.
     */
    public static boolean spawnHitForState(ClientLevel level, Player player, @Nullable BlockHitResult hit, BlockPos pos, Direction direction,
                                           BlockState state) {
        BlockState material = minedMaterial(level, player, pos, state);
        if (material == null) {
            return false;
        }
        Vec3 at = hit != null && pos.equals(hit.getBlockPos())
                ? hit.getLocation()
                : Vec3.atCenterOf(pos).add(direction.getStepX() * 0.5, direction.getStepY() * 0.5, direction.getStepZ() * 0.5);
        Minecraft.getInstance().particleEngine.add(new TerrainParticle(level, at.x + direction.getStepX() * 0.1, at.y + direction.getStepY() * 0.1,
                at.z + direction.getStepZ() * 0.1, 0.0, 0.0, 0.0, material, pos));
        return true;
    }

    @Nullable
    private static BlockState minedMaterial(ClientLevel level, Player player, BlockPos pos, BlockState state) {
        BlockState[] stored = EnhancedSlabMaterialSavedData.getClient(level, pos.asLong());
        if (state.getBlock() instanceof QuadStepBlock) {
            int index = QuadStepBlock.bitsandbalance$getTargetedIndex(player, pos, state.getValue(QuadStepBlock.AXIS));
            return slot(stored, QuadStepBlock.bitsandbalance$resolveOccupiedIndex(stored, index));
        }
        if (state.getBlock() instanceof QuadVerticalStepBlock) {
            int index = QuadVerticalStepBlock.bitsandbalance$getTargetedIndex(player, pos);
            return slot(stored, QuadStepBlock.bitsandbalance$resolveOccupiedIndex(stored, index));
        }
        if (state.getBlock() instanceof MixedSlabBlock) {
            return slot(stored, EnhancedSlabHelper.getTargetedHalfFromRayToFullCube(player, pos) == SlabType.TOP ? 1 : 0);
        }
        if (state.getBlock() instanceof VerticalSlabBlock && state.getValue(VerticalSlabBlock.DOUBLE) && slot(stored, 1) != null) {
            Direction facing = state.getValue(VerticalSlabBlock.FACING);
            return slot(stored, VerticalSlabBlock.bitsandbalance$getTargetedHalf(player, pos, facing) == facing ? 0 : 1);
        }
        if (slot(stored, 0) != null) {
            return stored[0];
        }
        if (state.getBlock() instanceof FixedStepBlock step) {
            return EnhancedSlabStepPlacementHelper.buildStepPlacingSlabState(step.getSourceSlab());
        }
        if (state.getBlock() instanceof FixedVerticalSlabBlock verticalSlab) {
            return EnhancedSlabStepPlacementHelper.buildStepPlacingSlabState(verticalSlab.getSourceSlab());
        }
        Block verticalSlab = VerticalStepDynamicRegistry.getVerticalSlabForVerticalStep(state.getBlock());
        return verticalSlab == null ? null : EnhancedSlabStepPlacementHelper.buildVerticalStepPlacingSlabState(verticalSlab);
    }

    @Nullable
    private static BlockState slot(@Nullable BlockState[] slots, int index) {
        return slots == null || index < 0 || index >= slots.length ? null : slots[index];
    }
}
