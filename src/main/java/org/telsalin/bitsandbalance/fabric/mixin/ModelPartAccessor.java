package org.telsalin.bitsandbalance.fabric.mixin;

import java.util.Map;

import net.minecraft.client.model.geom.ModelPart;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

/**
 * Exposes a model part's named children, which the boat tint mixins walk to find the chest parts.
 */
@Mixin(ModelPart.class)
public interface ModelPartAccessor {
    @Accessor("children")
    Map<String, ModelPart> bitsandbalance$getChildren();
}
