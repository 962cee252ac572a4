// Stand-in for Fabric API's BlendMode (renderer API v1): how a material blends, by chunk layer.
package net.fabricmc.fabric.api.renderer.v1.material;

import net.minecraft.client.renderer.rendertype.RenderType;

public enum BlendMode {
    DEFAULT,
    SOLID,
    CUTOUT_MIPPED,
    CUTOUT,
    TRANSLUCENT;

    public static BlendMode fromRenderLayer(RenderType renderType) {
        return renderType == null ? DEFAULT : renderType.isTranslucent() ? TRANSLUCENT : SOLID;
    }
}
