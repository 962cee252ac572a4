// Stand-in for Minecraft's Sheets: the render types of the texture sheets.
package net.minecraft.client.renderer;

import net.minecraft.client.renderer.rendertype.RenderType;
import net.minecraft.resources.Identifier;

public final class Sheets {
    private Sheets() {
    }

    public static RenderType translucentItemSheet() {
        return RenderType.itemEntityTranslucentCull(Identifier.withDefaultNamespace("textures/atlas/blocks.png"));
    }
}
