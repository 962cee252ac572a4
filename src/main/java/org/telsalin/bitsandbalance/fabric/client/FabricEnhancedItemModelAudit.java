/*
 * Runs a one-time client check, switched on by system properties, that three mod items render with
 * the expected shape. The check starts once a world and player have been present for ten
 * consecutive ticks. For each item it resolves the GUI render state and collects the quads of the
 * active layers, using an accessor mixin plus a reflectively read field. It then measures the
 * bounding box of the quad vertices and normalizes the spans by the largest one. The proportions
 * are compared against expected values, and one PASS or FAIL log line carries per-item details.
 * tick must be called every client tick.
 */
package org.telsalin.bitsandbalance.fabric.client;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.item.ItemStackRenderState;
import net.minecraft.client.resources.model.geometry.BakedQuad;
import net.minecraft.client.resources.model.geometry.ItemQuads;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.telsalin.bitsandbalance.mixin.ItemStackRenderStateAccessor;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Fixture-only client check of the item render-state path.
 *
 * Inspects the quads of the active render-state layers and compares their normalized
 * bounding-box proportions with the expected item shapes.
 */
public final class FabricEnhancedItemModelAudit {
    private static final Logger LOGGER = LoggerFactory.getLogger("bitsandbalance-item-model-audit");
    /**
     * Tolerance on normalized proportions, inclusive: 0.51 against 0.5 passes, while 0.53 fails.
     */
    private static final float EPSILON = 0.02F;

    /** Set once the audit has run. */
    private static boolean completed;
    /**
     * Counts consecutive ticks with both a world and a player present, and resets to zero whenever
     * either is missing.
     */
    private static int readyTicks;
    /** Cached reflective access to the layer's private quads field. */
    private static Field quadsField;

    private FabricEnhancedItemModelAudit() {}

    public static void tick(Minecraft client) {
        // Enabled either by -Dbitsandbalance.itemModelAudit=true or by the fixture runner property
        // equal to client-render-smoke. Both are read on every tick until the audit completes.
        boolean explicitlyEnabled =
            Boolean.getBoolean("bitsandbalance.itemModelAudit")
                || "client-render-smoke"
                    .equals(System.getProperty("bitsandbalance.fixtureRunner"));
        if (completed || !explicitlyEnabled) {
            return;
        }
        // Wait until a world and player have been present for several ticks.
        if (client == null || client.level == null || client.player == null) {
            readyTicks = 0;
            return;
        }
        // Because of the pre-increment, the tenth ready tick is the one that proceeds.
        if (++readyTicks < 10) {
            return;
        }
        // Set before the checks run, so the audit runs at most once per process even when checks
        // fail.
        completed = true;

        List<String> details = new ArrayList<>();
        // &= is used instead of && so every check still runs and records its detail after an
        // earlier failure.
        boolean passed = true;
        // Expected X/Y/Z proportions: the vertical slab is full width and height with half depth,
        // the step is half width and height with full depth, and the vertical step is half width,
        // full height and half depth.
        passed &= check(client, "vertical-oak-slab", "bitsandbalance:vertical_oak_slab", 1.0F, 1.0F, 0.5F, details);
        passed &= check(client, "oak-step", "bitsandbalance:oak_step", 0.5F, 0.5F, 1.0F, details);
        passed &= check(client, "vertical-oak-step", "bitsandbalance:vertical_oak_step", 0.5F, 1.0F, 0.5F, details);

        String joined = String.join(";", details);
        if (passed) {
            LOGGER.info("BNB_ITEM_MODEL_FIXTURE PASS details={}", joined);
        } else {
            LOGGER.error("BNB_ITEM_MODEL_FIXTURE FAIL details={}", joined);
        }
    }

    private static boolean check(
        Minecraft client,
        String name,
        String itemId,
        float expectedX,
        float expectedY,
        float expectedZ,
        List<String> details
    ) {
        try {
            // An unknown id is reported as missing whether the registry answers with null or with
            // AIR.
            Item item = BuiltInRegistries.ITEM.getValue(Identifier.parse(itemId));
            if (item == null || item == Items.AIR) {
                details.add(name + "=missing-item");
                return false;
            }

            ItemStackRenderState renderState = new ItemStackRenderState();
            // Resolves the model as it would appear in the GUI context, using seed 0.
            client.getItemModelResolver().updateForTopItem(
                renderState,
                new ItemStack(item),
                ItemDisplayContext.GUI,
                client.level,
                client.player,
                0
            );

            ItemStackRenderStateAccessor access = (ItemStackRenderStateAccessor) renderState;
            ItemStackRenderState.LayerRenderState[] layers = access.bitsandbalance$getLayers();
            // Only the first active-count layers hold current data. The min guards against a null
            // array and against a count larger than the array.
            int count = Math.min(
                access.bitsandbalance$getActiveLayerCount(),
                layers == null ? 0 : layers.length
            );
            List<BakedQuad> quads = new ArrayList<>();
            for (int layerIndex = 0; layerIndex < count; layerIndex++) {
                ItemStackRenderState.LayerRenderState layer = layers[layerIndex];
                if (layer == null) {
                    continue;
                }
                // Values in the quads field that are not ItemQuads are ignored, and an empty total
                // is reported as empty-quads.
                Object stored = quadsField(layer).get(layer);
                if (stored instanceof ItemQuads itemQuads) {
                    quads.addAll(itemQuads.all());
                }
            }
            if (quads.isEmpty()) {
                details.add(name + "=empty-quads");
                return false;
            }

            float minX = Float.POSITIVE_INFINITY;
            float minY = Float.POSITIVE_INFINITY;
            float minZ = Float.POSITIVE_INFINITY;
            float maxX = Float.NEGATIVE_INFINITY;
            float maxY = Float.NEGATIVE_INFINITY;
            float maxZ = Float.NEGATIVE_INFINITY;
            for (BakedQuad quad : quads) {
                // Every baked quad has four vertices, and all of them feed the bounding box.
                for (int vertex = 0; vertex < 4; vertex++) {
                    var position = quad.position(vertex);
                    minX = Math.min(minX, position.x());
                    minY = Math.min(minY, position.y());
                    minZ = Math.min(minZ, position.z());
                    maxX = Math.max(maxX, position.x());
                    maxY = Math.max(maxY, position.y());
                    maxZ = Math.max(maxZ, position.z());
                }
            }

            float spanX = maxX - minX;
            float spanY = maxY - minY;
            float spanZ = maxZ - minZ;
            // Dividing by the largest span keeps only the proportions. For example, spans
            // 0.5/0.5/1.0 at any scale normalize to 0.5/0.5/1.0. If all spans are zero the
            // division yields NaN, which fails every comparison and reports wrong-shape.
            float scale = Math.max(spanX, Math.max(spanY, spanZ));
            float normalizedX = spanX / scale;
            float normalizedY = spanY / scale;
            float normalizedZ = spanZ / scale;
            boolean matches =
                close(normalizedX, expectedX)
                    && close(normalizedY, expectedY)
                    && close(normalizedZ, expectedZ);
            // Each entry reads like oak-step=ok,quads=N,normalized=x/y/z, and the entries are
            // later joined with semicolons.
            details.add(name
                + "=" + (matches ? "ok" : "wrong-shape")
                + ",quads=" + quads.size()
                + ",normalized=" + normalizedX + "/" + normalizedY + "/" + normalizedZ);
            return matches;
        } catch (Throwable throwable) {
            // Any throwable, including reflection failures, is recorded as exception:Type:message
            // and counts as a failed check.
            details.add(name
                + "=exception:" + throwable.getClass().getSimpleName()
                + ":" + throwable.getMessage());
            return false;
        }
    }

    /**
     * The field is looked up once, on the first layer's class, and later calls reuse the cached
     * field.
     */
    private static Field quadsField(ItemStackRenderState.LayerRenderState layer)
        throws NoSuchFieldException {
        Field field = quadsField;
        if (field == null) {
            field = layer.getClass().getDeclaredField("quads");
            field.setAccessible(true);
            quadsField = field;
        }
        return field;
    }

    private static boolean close(float actual, float expected) {
        return Math.abs(actual - expected) <= EPSILON;
    }
}
