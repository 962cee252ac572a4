/*
 * Returns the game's translucent moving-block render type on each call; the class itself cannot be
 * instantiated.
 */
package org.telsalin.bitsandbalance.common.client;

import net.minecraft.client.renderer.rendertype.RenderType;
import net.minecraft.client.renderer.rendertype.RenderTypes;

public final class CloudRenderType
{
    public static RenderType get()
    {
        return RenderTypes.translucentMovingBlock();
    }

    private CloudRenderType()
    {
    }
}
