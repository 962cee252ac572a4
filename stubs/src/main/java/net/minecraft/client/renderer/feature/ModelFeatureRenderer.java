// Stand-in for Minecraft's ModelFeatureRenderer: only its crumbling overlay type (a block being mined) is named.
package net.minecraft.client.renderer.feature;

public class ModelFeatureRenderer {
    public static class CrumblingOverlay {
    }
}
