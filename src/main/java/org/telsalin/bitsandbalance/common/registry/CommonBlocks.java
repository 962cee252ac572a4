package org.telsalin.bitsandbalance.common.registry;

import java.util.Set;

import net.minecraft.resources.Identifier;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntityType;

import org.telsalin.bitsandbalance.common.blockentity.MixedSlabBlockEntity;
import org.telsalin.bitsandbalance.common.blockentity.QuadStepBlockEntity;
import org.telsalin.bitsandbalance.common.blockentity.QuadVerticalStepBlockEntity;
import org.telsalin.bitsandbalance.common.blockentity.StepBlockEntity;
import org.telsalin.bitsandbalance.common.blockentity.VerticalSlabBlockEntity;
import org.telsalin.bitsandbalance.common.blockentity.VerticalStepBlockEntity;
import org.telsalin.bitsandbalance.common.blocks.MixedSlabBlock;
import org.telsalin.bitsandbalance.common.blocks.QuadStepBlock;
import org.telsalin.bitsandbalance.common.blocks.QuadVerticalStepBlock;
import org.telsalin.bitsandbalance.common.blocks.StepBlock;
import org.telsalin.bitsandbalance.common.blocks.StorageMixedSlabBlock;
import org.telsalin.bitsandbalance.common.blocks.StorageQuadStepBlock;
import org.telsalin.bitsandbalance.common.blocks.StorageQuadVerticalStepBlock;
import org.telsalin.bitsandbalance.common.blocks.VerticalSlabBlock;
import org.telsalin.bitsandbalance.common.blocks.VerticalStepBlock;
import org.telsalin.bitsandbalance.common.blocks.VerticalStepCrackProxyBlock;

/**
 * The enhanced-slab blocks shared by every material: the templates (step, vertical step, vertical
 * slab), the containers that hold parts of several materials (quad step, quad vertical step, mixed
 * slab) and the vertical-step crack proxy; and the block entities that older worlds stored the
 * materials in. The fields are null until the blocks are registered.
 */
public final class CommonBlocks {
    public static StepBlock STEP;
    public static VerticalStepBlock VERTICAL_STEP;
    public static VerticalSlabBlock VERTICAL_SLAB;
    public static QuadStepBlock QUAD_STEP;
    public static QuadVerticalStepBlock QUAD_VERTICAL_STEP;
    public static MixedSlabBlock MIXED_SLAB;
    public static VerticalStepCrackProxyBlock VERTICAL_STEP_CRACK_PROXY;

    public static BlockEntityType<StepBlockEntity> STEP_BLOCK_ENTITY;
    public static BlockEntityType<VerticalStepBlockEntity> VERTICAL_STEP_BLOCK_ENTITY;
    public static BlockEntityType<VerticalSlabBlockEntity> VERTICAL_SLAB_BLOCK_ENTITY;
    public static BlockEntityType<QuadStepBlockEntity> QUAD_STEP_BLOCK_ENTITY;
    public static BlockEntityType<QuadVerticalStepBlockEntity> QUAD_VERTICAL_STEP_BLOCK_ENTITY;
    public static BlockEntityType<MixedSlabBlockEntity> MIXED_SLAB_BLOCK_ENTITY;

    private CommonBlocks() {
    }

    /**
     * Declares the shared blocks, then the variants of every slab: vertical slabs, steps, and
     * vertical steps (which need both).
     */
    public static void register(ContentRegistrar registrar, boolean verticalSlabs, boolean steps) {
        // The registries take each id once: a second start in the same game (the tests restart
        // to reload configs) keeps the content of the first.
        if (STEP != null) {
            return;
        }
        Identifier step = ContentRegistrar.id("step");
        registrar.registerBlock(step, () -> STEP = new StepBlock(ContentRegistrar.blockProperties(Blocks.STONE_SLAB, step)));
        Identifier verticalStep = ContentRegistrar.id("vertical_step");
        registrar.registerBlock(verticalStep, () -> VERTICAL_STEP = new VerticalStepBlock(ContentRegistrar.blockProperties(Blocks.STONE_SLAB, verticalStep)));
        Identifier verticalSlab = ContentRegistrar.id("vertical_slab");
        registrar.registerBlock(verticalSlab, () -> VERTICAL_SLAB = new VerticalSlabBlock(ContentRegistrar.blockProperties(Blocks.STONE_SLAB, verticalSlab)));
        Identifier quadStep = ContentRegistrar.id("quad_step");
        registrar.registerBlock(quadStep, () -> QUAD_STEP = new StorageQuadStepBlock(ContentRegistrar.blockProperties(Blocks.STONE_SLAB, quadStep)));
        Identifier quadVerticalStep = ContentRegistrar.id("quad_vertical_step");
        registrar.registerBlock(quadVerticalStep, () -> QUAD_VERTICAL_STEP = new StorageQuadVerticalStepBlock(ContentRegistrar.blockProperties(Blocks.STONE_SLAB, quadVerticalStep)));
        Identifier mixedSlab = ContentRegistrar.id("mixed_slab");
        registrar.registerBlock(mixedSlab, () -> MIXED_SLAB = new StorageMixedSlabBlock(ContentRegistrar.blockProperties(Blocks.STONE_SLAB, mixedSlab)));
        Identifier crackProxy = ContentRegistrar.id("vertical_step_crack_proxy");
        registrar.registerBlock(crackProxy, () -> VERTICAL_STEP_CRACK_PROXY = new VerticalStepCrackProxyBlock(ContentRegistrar.blockProperties(Blocks.STONE_SLAB, crackProxy)));
        // The old block entities keep their ids and stand on their shared blocks, so the tags of
        // older worlds still load into them (and the legacy migration moves their materials into
        // the saved data). The blocks are registered first, on both loaders.
        registrar.registerBlockEntityType(step, () -> STEP_BLOCK_ENTITY = new BlockEntityType<>(StepBlockEntity::new, Set.of(STEP)));
        registrar.registerBlockEntityType(verticalStep, () -> VERTICAL_STEP_BLOCK_ENTITY = new BlockEntityType<>(VerticalStepBlockEntity::new, Set.of(VERTICAL_STEP)));
        registrar.registerBlockEntityType(verticalSlab, () -> VERTICAL_SLAB_BLOCK_ENTITY = new BlockEntityType<>(VerticalSlabBlockEntity::new, Set.of(VERTICAL_SLAB)));
        registrar.registerBlockEntityType(quadStep, () -> QUAD_STEP_BLOCK_ENTITY = new BlockEntityType<>(QuadStepBlockEntity::new, Set.of(QUAD_STEP)));
        registrar.registerBlockEntityType(quadVerticalStep, () -> QUAD_VERTICAL_STEP_BLOCK_ENTITY = new BlockEntityType<>(QuadVerticalStepBlockEntity::new, Set.of(QUAD_VERTICAL_STEP)));
        registrar.registerBlockEntityType(mixedSlab, () -> MIXED_SLAB_BLOCK_ENTITY = new BlockEntityType<>(MixedSlabBlockEntity::new, Set.of(MIXED_SLAB)));

        if (verticalSlabs) {
            VerticalSlabDynamicRegistry.register(registrar);
        }
        if (steps) {
            StepDynamicRegistry.register(registrar);
        }
        if (verticalSlabs && steps) {
            VerticalStepDynamicRegistry.register(registrar);
        }
    }
}
