/*
 * Exposes KeyMapping's private key field, the bound input, through a generated getter.
 */
package org.telsalin.bitsandbalance.fabric.mixin;

import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.client.KeyMapping;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(KeyMapping.class)
public interface KeyMappingAccessor {

    @Accessor("key")
    InputConstants.Key bitsandbalance$getKey();
}
