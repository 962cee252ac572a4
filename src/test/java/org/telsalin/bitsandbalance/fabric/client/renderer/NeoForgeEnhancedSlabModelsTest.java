/*
 * Runs the NeoForge client with an integrated server and checks the block models the mod bakes for
 * slabs and steps. A server, level and player are built once for the class and shared by every
 * test, and use places blocks through a real right-click. Model tests read quads either per side
 * through quadsBySide, with distinct guarding against a quad listed twice, or as a bounding box
 * through bounds. The Sodium cases change ModList and, where a model is baked, reload the model
 * manager; each restores the plain list in a finally block.
 */
package org.telsalin.bitsandbalance.fabric.client.renderer;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.blaze3d.vertex.PoseStack;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Set;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.block.model.BakedQuad;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderers;
import net.minecraft.client.renderer.blockentity.state.BlockEntityRenderState;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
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
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.SlabType;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.fml.ModList;
import net.neoforged.fml.loading.NeoForgeLauncher;
import net.neoforged.neoforge.client.model.data.ModelData;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Tag;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.telsalin.bitsandbalance.common.blocks.StepBlock;
import org.telsalin.bitsandbalance.common.registry.StepDynamicRegistry;

/** On NeoForge: the block models replaced when they bake (ModelEvent.ModifyBakingResult), block entities at the offset. */
@Tag("neoforge")
class NeoForgeEnhancedSlabModelsTest {
    @TempDir
    static Path configDir;

    /**
     * Shared by all tests in the class, so blocks placed by one test stay in the level for the
     * others.
     */
    private static MinecraftServer server;
    private static ServerLevel level;
    private static ServerPlayer player;
    private final Minecraft client = Minecraft.getInstance();

    @BeforeAll
    static void start() throws Exception {
        System.setProperty(NeoForgeLauncher.CONFIG_DIR_PROPERTY, configDir.toString());
        NeoForgeLauncher.main(new String[0]);
        server = new MinecraftServer();
        level = server.overworld();
        player = new ServerPlayer(server, level, "Steve");
        server.getPlayerList().placeNewPlayer(player);
        // A stone floor at y 63 for x 0 to 7 gives the steps at x 0 a top face to be placed on.
        for (int x = 0; x < 8; x++) {
            level.setBlockAndUpdate(new BlockPos(x, 63, 0), Blocks.STONE.defaultBlockState());
        }
    }

    @Test
    void storageModelGivesEachQuadOnceOverTheSidesWithAndWithoutSodium() {
        BlockPos pos = new BlockPos(0, 64, 0);
        // The first step is placed by clicking the top of the stone at y 63, and the second clicks
        // at y 64.5 inside the same block. Both end up in one block, whose state is read back as
        // quadStep.
        use(step(Blocks.OAK_SLAB), new BlockHitResult(new Vec3(0.5, 64.0, 0.25), Direction.UP, pos.below(), false));
        use(step(Blocks.STONE_SLAB), new BlockHitResult(new Vec3(0.5, 64.5, 0.25), Direction.UP, pos, false));
        BlockState quadStep = client.level.getBlockState(pos);

        List<List<BakedQuad>> sides = quadsBySide(quadStep, pos, NeoForgeEnhancedSlabStorageBakedModel.class);
        assertEquals(12, sides.getFirst().size(), "six faces of each step, all unculled");
        // Without Sodium all 12 quads are in the null-side list and the six side lists are empty,
        // since the total over all seven lists is also 12.
        assertEquals(12, distinct(sides), "none twice");

        ModList.setMods(List.of("bitsandbalance", "sodium"));
        try {
            // The reload rebakes the block model with Sodium present, giving the Sodium storage
            // model checked next.
            client.getModelManager().reload();
            sides = quadsBySide(quadStep, pos, NeoForgeSodiumEnhancedSlabStorageBakedModel.class);
            assertEquals(4, sides.getFirst().size(), "with Sodium a quad on the block's face goes under that face, the four inside stay unculled");
            for (Direction side : Direction.values()) {
                assertTrue(sides.get(side.ordinal() + 1).stream().allMatch(quad -> quad.getDirection() == side));
            }
            // With Sodium the 12 split into 4 in the null-side list and 8 over the side lists,
            // still with each quad only once.
            assertEquals(12, distinct(sides));
        } finally {
            // Restored and reloaded in finally, so later tests get the plain model even when an
            // assertion above fails.
            ModList.setMods(List.of("bitsandbalance"));
            client.getModelManager().reload();
        }
    }

    @Test
    void generatedStepModelIsItsBoxCutFromItsSlab() {
        BlockState step = StepDynamicRegistry.getStepForSlab(Blocks.OAK_SLAB).defaultBlockState().setValue(StepBlock.FACING, Direction.EAST);
        BakedModel model = client.getBlockRenderer().getBlockModel(step);
        assertInstanceOf(NeoForgeEnhancedSlabStaticBakedModel.class, model);
        // A step facing east covers x 0.5 to 1, y 0 to 0.5 and z 0 to 1, the east half of a bottom
        // slab; the array holds the minima, then the maxima.
        assertArrayEquals(new float[] {0.5F, 0, 0, 1, 0.5F, 1}, bounds(model.getQuads(step, null, RandomSource.create(0L))));

        ModList.setMods(List.of("bitsandbalance", "sodium"));
        try {
            // There is no reload here: the same model instance answers differently once the mod
            // list changes, so it reads the list when its quads are asked for.
            assertEquals(List.of(Direction.UP, Direction.WEST), model.getQuads(step, null, RandomSource.create(0L)).stream().map(BakedQuad::getDirection).toList(),
                    "with Sodium the faces inside the block stay unculled");
        } finally {
            ModList.setMods(List.of("bitsandbalance"));
        }
    }

    @Test
    void blockEntityOfALanternHungUnderATopSlabIsDrawnHalfABlockHigher() {
        BlockPos support = new BlockPos(4, 65, 0);
        level.setBlockAndUpdate(support, Blocks.OAK_SLAB.defaultBlockState().setValue(SlabBlock.TYPE, SlabType.TOP));
        use(Items.LANTERN, new BlockHitResult(Vec3.atCenterOf(support), Direction.DOWN, support, false));

        // A block entity at the lantern, with a renderer that notes where the pose puts it.
        List<Float> drawnAtY = new ArrayList<>();
        // The factory returns null because the test builds its entity by hand; the type accepts
        // only the lantern block.
        BlockEntityType<LanternEntity> type = new BlockEntityType<>((pos, state) -> null, Set.of(Blocks.LANTERN));
        BlockEntityRenderers.register(type, context -> new BlockEntityRenderer<LanternEntity, BlockEntityRenderState>() {
            @Override
            public BlockEntityRenderState createRenderState() {
                return new BlockEntityRenderState();
            }

            @Override
            public void submit(BlockEntityRenderState state, PoseStack poseStack, SubmitNodeCollector collector, CameraRenderState camera) {
                // m31 is the y translation of the pose matrix as the dispatcher hands it to the
                // renderer.
                drawnAtY.add(poseStack.last().pose().m31());
            }
        });
        // The entity sits under the support slab, where the lantern was hung, and takes that
        // block's state from the client level.
        LanternEntity lantern = new LanternEntity(type, support.below(), client.level.getBlockState(support.below()));
        lantern.setLevel(client.level);
        PoseStack poseStack = new PoseStack();
        client.getBlockEntityRenderDispatcher().render(lantern, 0.0F, poseStack, MultiBufferSource.immediate());
        // The fresh pose had no translation, so the recorded 0.5 is the whole shift the dispatcher
        // added for a lantern under a top slab.
        assertEquals(List.of(0.5F), drawnAtY);
        assertEquals(0.0F, poseStack.last().pose().m31(), "the pose is put back");
    }

    @Test
    void doubleSlabRebakedByTheLegacyHelperIsOneBlockTall() {
        BakedModel model = LegacyEnhancedSlabRenderHelper.createHorizontalSlabModel(client.getBlockRenderer(),
                Blocks.OAK_SLAB.defaultBlockState(), SlabType.DOUBLE, null);
        // A double slab must span 0 to 1 on every axis; getQuads is called here with a null state.
        assertArrayEquals(new float[] {0, 0, 0, 1, 1, 1}, bounds(model.getQuads(null, null, RandomSource.create(0L))));
    }

    /** The model's quads for the null side, then each side, with the model data it reads at pos. */
    private List<List<BakedQuad>> quadsBySide(BlockState state, BlockPos pos, Class<?> modelClass) {
        BakedModel model = client.getBlockRenderer().getBlockModel(state);
        assertInstanceOf(modelClass, model);
        // The model data is read once from the client level at pos and passed to every getQuads
        // call, so all seven lists describe the same block contents.
        ModelData data = model.getModelData(client.level, pos, state, ModelData.EMPTY);
        List<List<BakedQuad>> sides = new ArrayList<>();
        // side runs from -1, mapped to the null side, through the last ordinal, so index 0 is the
        // null side and index i + 1 is the Direction with ordinal i.
        for (int side = -1; side < Direction.values().length; side++) {
            sides.add(model.getQuads(state, side < 0 ? null : Direction.values()[side], RandomSource.create(0L), data, null));
        }
        return sides;
    }

    private static int distinct(List<List<BakedQuad>> sides) {
        // An identity set, so two equal-looking quads that are separate objects both count, and
        // only the same object under two sides shows as a repeat.
        Set<BakedQuad> quads = Collections.newSetFromMap(new IdentityHashMap<>());
        int total = 0;
        for (List<BakedQuad> side : sides) {
            quads.addAll(side);
            total += side.size();
        }
        // A quad object listed twice leaves the set smaller than the summed sizes; the total is
        // returned so callers can also check the count.
        assertEquals(total, quads.size(), "a quad under two sides");
        return total;
    }

    private static void use(net.minecraft.world.item.Item item, BlockHitResult hit) {
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(item));
        // Goes through the server game mode's useItemOn with the item in hand, so placement
        // follows the clicked face and hit point as a right-click would.
        player.gameMode.useItemOn(player, level, player.getMainHandItem(), InteractionHand.MAIN_HAND, hit);
    }

    private static net.minecraft.world.item.Item step(Block slab) {
        return StepDynamicRegistry.getStepForSlab(slab).asItem();
    }

    private static float[] bounds(List<BakedQuad> quads) {
        // Minima start at the largest float and maxima at its negative, so the first vertex sets
        // both; an empty list returns these values unchanged.
        float[] bounds = {Float.MAX_VALUE, Float.MAX_VALUE, Float.MAX_VALUE, -Float.MAX_VALUE, -Float.MAX_VALUE, -Float.MAX_VALUE};
        for (BakedQuad quad : quads) {
            for (int vertex = 0; vertex < 4; vertex++) {
                for (int axis = 0; axis < 3; axis++) {
                    // Each vertex takes 8 ints with x, y, z as float bits in the first three, so
                    // vertex v, axis a is at v * 8 + a; bounds keeps minima at 0 to 2 and maxima
                    // at 3 to 5.
                    float value = Float.intBitsToFloat(quad.getVertices()[vertex * 8 + axis]);
                    bounds[axis] = Math.min(bounds[axis], value);
                    bounds[axis + 3] = Math.max(bounds[axis + 3], value);
                }
            }
        }
        return bounds;
    }

    /**
     * A block entity with no behaviour of its own, only type, position and state, so the test
     * renderer is the only thing drawn for it.
     */
    private static final class LanternEntity extends BlockEntity {
        LanternEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
            super(type, pos, state);
        }
    }
}
