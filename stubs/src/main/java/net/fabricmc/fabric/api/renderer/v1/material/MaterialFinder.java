// Stand-in for Fabric API's MaterialFinder (renderer API v1): builds a render material from its settings.
package net.fabricmc.fabric.api.renderer.v1.material;

public interface MaterialFinder {
    MaterialFinder clear();

    MaterialFinder blendMode(BlendMode blendMode);

    MaterialFinder disableColorIndex(boolean disable);

    MaterialFinder shadeMode(ShadeMode shadeMode);

    RenderMaterial find();
}
