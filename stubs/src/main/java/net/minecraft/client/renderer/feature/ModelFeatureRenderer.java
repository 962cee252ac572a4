// Stand-in for Minecraft's ModelFeatureRenderer: only its crumbling overlay (the breaking texture over a block) is named here.
package net.minecraft.client.renderer.feature;

public class ModelFeatureRenderer {
    public record CrumblingOverlay(int progress) {
    }
}
