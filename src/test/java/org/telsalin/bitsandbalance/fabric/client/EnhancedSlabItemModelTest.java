/*
 * Turns the item-model audit property on, starts Fabric and joins a client, then takes the baked
 * item models of the oak vertical step and vertical slab, both of which must be
 * EnhancedSlabItemBakedModel. Their quads are measured with bounds and checked face by face with
 * assertUvReadOffItsFace; both helpers read positions and UVs straight from the packed vertex
 * ints. Finally ten client ticks run with System.err captured, and the log must contain the
 * audit's PASS line.
 */
package org.telsalin.bitsandbalance.fabric.client;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Path;
import java.util.List;

import net.fabricmc.loader.api.FabricLoader;
import net.fabricmc.loader.launch.FabricLauncher;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.block.model.BakedQuad;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.core.Direction;
import net.minecraft.resources.Identifier;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.telsalin.bitsandbalance.StandInClient;
import org.telsalin.bitsandbalance.common.client.EnhancedSlabItemBakedModel;
import org.telsalin.bitsandbalance.common.registry.VerticalSlabDynamicRegistry;
import org.telsalin.bitsandbalance.common.registry.VerticalStepDynamicRegistry;

/** Enhanced slab items: a vertical step or vertical slab item shows its shape cut from the source's model (ItemRendererEnhancedSlabItemMixin). */
class EnhancedSlabItemModelTest {
    @TempDir
    Path configDir;

    @Test
    void verticalStepItemIsAQuarterOfItsFullBlockWithTheTextureLinedUpAndTheAuditPasses() {
        System.setProperty(FabricLoader.CONFIG_DIR_PROPERTY, configDir.toString());
        // Set before launching, like the config directory, so the audit is on for this start.
        System.setProperty("bitsandbalance.itemModelAudit", "true");
        FabricLauncher.main(new String[0]);
        StandInClient.join(player -> { });
        Block verticalSlab = VerticalSlabDynamicRegistry.getVerticalForSlab(Blocks.OAK_SLAB);

        List<BakedQuad> quads = itemQuads(VerticalStepDynamicRegistry.getVerticalStepForVerticalSlab(verticalSlab));
        // Six quads, one per face of a single box; bounds (0.5, 0, 0) to (1, 1, 0.5) are the
        // full-height quarter with x at least 0.5 and z at most 0.5.
        assertEquals(6, quads.size());
        assertArrayEquals(new float[] {0.5F, 0, 0, 1, 1, 0.5F}, bounds(quads));
        assertTrue(quads.stream().allMatch(quad -> quad.getSprite().contents().name().equals(Identifier.withDefaultNamespace("block/oak_planks"))),
                "vertical shapes take the full block's look");
        quads.forEach(EnhancedSlabItemModelTest::assertUvReadOffItsFace);
        List<BakedQuad> slabQuads = itemQuads(verticalSlab);
        // The vertical slab is the half with z at least 0.5, at full width and height.
        assertArrayEquals(new float[] {0, 0, 0.5F, 1, 1, 1}, bounds(slabQuads));
        slabQuads.forEach(EnhancedSlabItemModelTest::assertUvReadOffItsFace);

        // The item-model audit (a fixture) checks the same shapes through the item render state, ten ticks in.
        PrintStream err = System.err;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        System.setErr(new PrintStream(log, true));
        try {
            for (int tick = 0; tick < 10; tick++) {
                Minecraft.getInstance().tick();
            }
        } finally {
            System.setErr(err);
        }
        assertTrue(log.toString().contains("BNB_ITEM_MODEL_FIXTURE PASS"), log.toString());
    }

    private static List<BakedQuad> itemQuads(Block block) {
        // Null level and entity with seed 0; the model then has to be the enhanced slab model
        // class.
        BakedModel model = Minecraft.getInstance().getItemRenderer().getModel(new ItemStack(block.asItem()), null, null, 0);
        assertInstanceOf(EnhancedSlabItemBakedModel.class, model);
        // Only the side-less quad list is read, so the model must return all six faces there.
        return model.getQuads(null, null, RandomSource.create(0L));
    }

    /** Each corner's UV (the sprite spans the atlas) is where that corner lies on its face, so neighbouring faces line up. */
    private static void assertUvReadOffItsFace(BakedQuad quad) {
        // Each vertex takes 8 ints: position x, y, z at offsets 0 to 2 and UV at offsets 4 and 5,
        // stored as float bit patterns; this loop and bounds both rely on that layout.
        int[] vertices = quad.getVertices();
        for (int vertex = 0; vertex < 4; vertex++) {
            float x = Float.intBitsToFloat(vertices[vertex * 8]);
            float y = Float.intBitsToFloat(vertices[vertex * 8 + 1]);
            float z = Float.intBitsToFloat(vertices[vertex * 8 + 2]);
            // For example, an UP corner at x 1, z 0.5 must carry UV (1, 0.5), and a NORTH corner
            // at x 1, y 0 must carry (0, 1).
            float[] expected = switch (quad.getDirection()) {
                case DOWN -> new float[] {x, 1 - z};
                case UP -> new float[] {x, z};
                case NORTH -> new float[] {1 - x, 1 - y};
                case SOUTH -> new float[] {x, 1 - y};
                case WEST -> new float[] {z, 1 - y};
                case EAST -> new float[] {1 - z, 1 - y};
            };
            float[] actual = {Float.intBitsToFloat(vertices[vertex * 8 + 4]), Float.intBitsToFloat(vertices[vertex * 8 + 5])};
            // A tolerance of 1e-5 absorbs float rounding; the message names the face and corner
            // that differ.
            assertArrayEquals(expected, actual, 1.0E-5F, quad.getDirection() + " corner " + vertex);
        }
    }

    private static float[] bounds(List<BakedQuad> quads) {
        // Starts at the extremes so the first corner sets both min and max; an empty list would
        // come back with these extremes unchanged.
        float[] bounds = {Float.MAX_VALUE, Float.MAX_VALUE, Float.MAX_VALUE, -Float.MAX_VALUE, -Float.MAX_VALUE, -Float.MAX_VALUE};
        for (BakedQuad quad : quads) {
            for (int vertex = 0; vertex < 4; vertex++) {
                for (int axis = 0; axis < 3; axis++) {
                    // Uses the same 8-int stride per vertex; axis is the offset inside the vertex.
                    float value = Float.intBitsToFloat(quad.getVertices()[vertex * 8 + axis]);
                    bounds[axis] = Math.min(bounds[axis], value);
                    bounds[axis + 3] = Math.max(bounds[axis + 3], value);
                }
            }
        }
        return bounds;
    }
}
