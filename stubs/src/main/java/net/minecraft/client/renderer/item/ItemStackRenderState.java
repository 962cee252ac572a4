// Stand-in for Minecraft's ItemStackRenderState: what the item model resolver extracts from a stack to draw, layer by layer (quads and tint colours).
package net.minecraft.client.renderer.item;

import it.unimi.dsi.fastutil.ints.IntArrayList;
import it.unimi.dsi.fastutil.ints.IntList;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.minecraft.client.resources.model.geometry.BakedQuad;
import net.minecraft.client.resources.model.geometry.ItemQuads;

public class ItemStackRenderState {
    private LayerRenderState[] layers = {new LayerRenderState()};
    private int activeLayerCount;
    private boolean animated;

    public void clear() {
        for (int i = 0; i < activeLayerCount; i++) {
            layers[i].clear();
        }
        activeLayerCount = 0;
        animated = false;
    }

    public LayerRenderState newLayer() {
        if (activeLayerCount == layers.length) {
            layers = Arrays.copyOf(layers, activeLayerCount * 2);
            for (int i = activeLayerCount; i < layers.length; i++) {
                layers[i] = new LayerRenderState();
            }
        }
        return layers[activeLayerCount++];
    }

    /** The layers in use, in draw order. */
    public List<LayerRenderState> activeLayers() {
        return List.of(Arrays.copyOf(layers, activeLayerCount));
    }

    /** Marks the state as changing from frame to frame, so it is not cached. */
    public void setAnimated() {
        animated = true;
    }

    public boolean isAnimated() {
        return animated;
    }

    public static class LayerRenderState {
        private final ItemQuads quads = new ItemQuads(new ArrayList<>());
        private final IntList tintLayers = new IntArrayList();

        public List<BakedQuad> prepareQuadList() {
            return quads.all();
        }

        /** The colour of each tint index, in index order. */
        public IntList tintLayers() {
            return tintLayers;
        }

        void clear() {
            quads.all().clear();
            tintLayers.clear();
        }
    }
}
