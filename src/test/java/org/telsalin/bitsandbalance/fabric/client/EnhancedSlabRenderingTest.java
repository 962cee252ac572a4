/*
 * Starts Fabric once for the class and builds one server with a player and a stone row at y 63 for
 * x 0 to 7, shared by all tests. Each test uses its own x column. Blocks are placed on the server
 * level and read back through the client's level, tessellated with TerrainRenderContext, and the
 * quads are measured by faces, sprites and bounds. Further checks use the block entity render
 * dispatcher's submit storage, item placement of a lantern, and the crack particles of the
 * particle engine.
 */
package org.telsalin.bitsandbalance.fabric.client;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.blaze3d.vertex.PoseStack;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import net.fabricmc.fabric.impl.client.indigo.renderer.render.TerrainRenderContext;
import net.fabricmc.loader.api.FabricLoader;
import net.fabricmc.loader.launch.FabricLauncher;
import net.minecraft.client.Minecraft;
import net.minecraft.client.particle.TerrainParticle;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.SubmitNodeStorage;
import net.minecraft.client.renderer.block.dispatch.BlockStateModelPart;
import net.minecraft.client.resources.model.geometry.BakedQuad;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.SlabBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.SlabType;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.telsalin.bitsandbalance.common.blockentity.QuadStepBlockEntity;
import org.telsalin.bitsandbalance.common.blocks.StepBlock;
import org.telsalin.bitsandbalance.common.registry.StepDynamicRegistry;

/** On Fabric: enhanced slabs meshed from their materials (the model plugin's wrap), the quad-step renderer, offsets, hit particles. */
class EnhancedSlabRenderingTest {
    /**
     * Sprite names that the meshed quads of the two materials are expected to carry.
     */
    private static final Identifier OAK = Identifier.withDefaultNamespace("block/oak_slab");
    private static final Identifier STONE = Identifier.withDefaultNamespace("block/stone_slab");

    @TempDir
    static Path configDir;

    /**
     * Created once in start and shared by all tests, so blocks placed by one test stay in the
     * level for the others.
     */
    private static MinecraftServer server;
    private static ServerLevel level;
    private static ServerPlayer player;
    private final Minecraft client = Minecraft.getInstance();

    @BeforeAll
    static void start() {
        System.setProperty(FabricLoader.CONFIG_DIR_PROPERTY, configDir.toString());
        FabricLauncher.main(new String[0]);
        server = new MinecraftServer();
        level = server.overworld();
        player = new ServerPlayer(server, level, "Steve");
        server.getPlayerList().placeNewPlayer(player);
        for (int x = 0; x < 8; x++) {
            // The steps at y 64 stand on this row, and it is the neighbour whose shared face gets
            // culled.
            level.setBlockAndUpdate(new BlockPos(x, 63, 0), Blocks.STONE.defaultBlockState());
        }
    }

    @Test
    void stepOnStoneIsItsBoxCutFromTheSlabWithTheFaceOnTheStoneHidden() {
        BlockPos pos = new BlockPos(6, 64, 0);
        // A NORTH-facing oak step at (6, 64, 0) resting on the stone row.
        level.setBlockAndUpdate(pos, StepDynamicRegistry.getStepForSlab(Blocks.OAK_SLAB).defaultBlockState().setValue(StepBlock.FACING, Direction.NORTH));

        List<BakedQuad> quads = new TerrainRenderContext().tessellateBlock(client.level, pos);
        // The DOWN face lies on the stone top and is the only one of the six left out.
        assertEquals(Set.of(Direction.UP, Direction.NORTH, Direction.SOUTH, Direction.WEST, Direction.EAST), faces(quads), "no face on the stone");
        // North is toward −z, so z from 0 to 0.5 with y from 0 to 0.5 is the lower north quarter.
        assertArrayEquals(new float[] {0, 0, 0, 1, 0.5F, 0.5F}, bounds(quads), "the north half of the lower half");
        assertEquals(Set.of(OAK), sprites(quads));
    }

    @Test
    void quadStepOfTwoMaterialsDrawsEachInItsQuadrantAlsoThroughItsBlockEntityRenderer() {
        BlockPos pos = new BlockPos(0, 64, 0);
        // The first hit lands on the stone top at z 0.25 and places an oak step in the lower north
        // quarter. The second is aimed at y 64.5 on the same position and adds a stone step above
        // it, which turns the block into a quad step of two materials.
        placeStep(Blocks.OAK_SLAB, new BlockHitResult(new Vec3(0.5, 64.0, 0.25), Direction.UP, pos.below(), false));
        placeStep(Blocks.STONE_SLAB, new BlockHitResult(new Vec3(0.5, 64.5, 0.25), Direction.UP, pos, false));

        Map<Identifier, List<BakedQuad>> bySprite = new TerrainRenderContext().tessellateBlock(client.level, pos).stream()
                .collect(Collectors.groupingBy(quad -> quad.materialInfo().sprite().contents().name()));
        assertEquals(Set.of(OAK, STONE), bySprite.keySet());
        assertArrayEquals(new float[] {0, 0, 0, 1, 0.5F, 0.5F}, bounds(bySprite.get(OAK)), "the oak step below");
        assertArrayEquals(new float[] {0, 0.5F, 0, 1, 1, 0.5F}, bounds(bySprite.get(STONE)), "the stone step above");
        assertEquals(Set.of(Direction.UP, Direction.NORTH, Direction.SOUTH, Direction.WEST, Direction.EAST), faces(bySprite.get(OAK)),
                "the face between two materials stays, the one on the stone block goes");

        // The same quad step held by a block entity is drawn by its renderer, one model per material.
        QuadStepBlockEntity blockEntity = new QuadStepBlockEntity(pos, client.level.getBlockState(pos));
        // Only slots 0 and 2 are filled, so exactly two models are submitted: the first with the
        // lower bounds, the second with the upper ones.
        blockEntity.bitsandbalance$setAllSlabsSilent(new BlockState[] {Blocks.OAK_SLAB.defaultBlockState(), null, Blocks.STONE_SLAB.defaultBlockState(), null});
        blockEntity.setLevel(client.level);
        SubmitNodeStorage submits = client.getBlockEntityRenderDispatcher().submitNodeStorage();
        // Cleared first so that only this render's submits are counted.
        submits.clear();
        // Partial tick 0 with a fresh PoseStack, so the bounds stay in block units.
        client.getBlockEntityRenderDispatcher().render(blockEntity, 0.0F, new PoseStack(), MultiBufferSource.immediate());
        assertEquals(2, submits.blockModels().size());
        assertArrayEquals(new float[] {0, 0, 0, 1, 0.5F, 0.5F}, bounds(modelQuads(submits.blockModels().get(0).submit())));
        assertArrayEquals(new float[] {0, 0.5F, 0, 1, 1, 0.5F}, bounds(modelQuads(submits.blockModels().get(1).submit())));
    }

    @Test
    void lanternHungUnderATopSlabIsDrawnHalfABlockHigher() {
        BlockPos support = new BlockPos(3, 65, 0);
        // A top slab at (3, 65, 0) covers y 65.5 to 66; the lantern is used on its DOWN face, so
        // it goes into (3, 64, 0) below.
        level.setBlockAndUpdate(support, Blocks.OAK_SLAB.defaultBlockState().setValue(SlabBlock.TYPE, SlabType.TOP));
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.LANTERN));
        player.gameMode.useItemOn(player, level, player.getMainHandItem(), InteractionHand.MAIN_HAND,
                new BlockHitResult(Vec3.atCenterOf(support), Direction.DOWN, support, false));

        float[] bounds = bounds(new TerrainRenderContext().tessellateBlock(client.level, support.below()));
        // Index 1 is min y and index 4 is max y; a max of 1.5 above y 64 is 65.5, the bottom face
        // of the top slab.
        assertEquals(0.5F, bounds[1], 1.0E-6F);
        assertEquals(1.5F, bounds[4], 1.0E-6F);
    }

    @Test
    void hitParticlesOfAQuadStepShowTheMaterialOfThePartAimedAt() {
        BlockPos pos = new BlockPos(1, 64, 0);
        // Same two placements as in the quad-step test, but at x 1, so the hits read a
        // two-material block of their own.
        placeStep(Blocks.OAK_SLAB, new BlockHitResult(new Vec3(1.5, 64.0, 0.25), Direction.UP, pos.below(), false));
        placeStep(Blocks.STONE_SLAB, new BlockHitResult(new Vec3(1.5, 64.5, 0.25), Direction.UP, pos, false));

        client.player.setPos(1.5, 63.13, -1.5); // the eye at y 64.75: the upper step
        assertSame(Blocks.STONE_SLAB, crack(pos).getBlock());
        client.player.setPos(1.5, 62.63, -1.5); // at y 64.25: the lower one
        assertSame(Blocks.OAK_SLAB, crack(pos).getBlock());
        assertSame(Blocks.STONE, crack(pos.below()).getBlock(), "other blocks keep their own particles");
    }

    private static void placeStep(Block slab, BlockHitResult hit) {
        // The step item comes from the same registry lookup as the block, and useItemOn places it
        // as if the player had clicked the hit.
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(StepDynamicRegistry.getStepForSlab(slab)));
        player.gameMode.useItemOn(player, level, player.getMainHandItem(), InteractionHand.MAIN_HAND, hit);
    }

    /** The state of the hit particle mining the north face of pos spawns. */
    private BlockState crack(BlockPos pos) {
        // The new particle is appended to particles(), so getLast is the one from this call; the
        // cast requires a TerrainParticle.
        client.particleEngine.crack(pos, Direction.NORTH);
        return ((TerrainParticle) client.particleEngine.particles().getLast()).blockState();
    }

    private static List<BakedQuad> modelQuads(SubmitNodeStorage.BlockModelSubmit submit) {
        List<BlockStateModelPart> parts = new ArrayList<>();
        // The fixed seed 0 picks the same model parts on every run.
        submit.model().collectParts(RandomSource.create(0L), parts);
        List<BakedQuad> quads = new ArrayList<>();
        for (BlockStateModelPart part : parts) {
            // Unculled and per-side quads are merged, since bounds ignores the faces.
            quads.addAll(part.getQuads(null));
            for (Direction side : Direction.values()) {
                quads.addAll(part.getQuads(side));
            }
        }
        return quads;
    }

    private static Set<Direction> faces(List<BakedQuad> quads) {
        // Collected into a set, so repeated faces count once and the order is lost.
        return quads.stream().map(BakedQuad::direction).collect(Collectors.toSet());
    }

    private static Set<Identifier> sprites(List<BakedQuad> quads) {
        return quads.stream().map(quad -> quad.materialInfo().sprite().contents().name()).collect(Collectors.toSet());
    }

    /** min x, y, z, max x, y, z of the quads' corners (block units). */
    private static float[] bounds(List<BakedQuad> quads) {
        // Same scheme as the item model test's bounds, but reading corners through quad.position;
        // starting at the extremes lets the first corner set both limits.
        float[] bounds = {Float.MAX_VALUE, Float.MAX_VALUE, Float.MAX_VALUE, -Float.MAX_VALUE, -Float.MAX_VALUE, -Float.MAX_VALUE};
        for (BakedQuad quad : quads) {
            for (int vertex = 0; vertex < 4; vertex++) {
                float[] corner = {quad.position(vertex).x(), quad.position(vertex).y(), quad.position(vertex).z()};
                for (int axis = 0; axis < 3; axis++) {
                    bounds[axis] = Math.min(bounds[axis], corner[axis]);
                    bounds[axis + 3] = Math.max(bounds[axis + 3], corner[axis]);
                }
            }
        }
        return bounds;
    }
}
