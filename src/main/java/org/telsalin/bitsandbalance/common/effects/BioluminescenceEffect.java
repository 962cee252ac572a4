package org.telsalin.bitsandbalance.common.effects;

import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;

/**
 * The entity glows: the light it gives is worked out from the effect's remaining time and level by
 * BioluminescenceLightManager, so the effect itself does nothing on its ticks.
 */
public class BioluminescenceEffect extends MobEffect {
    public BioluminescenceEffect() {
        super(MobEffectCategory.BENEFICIAL, 0x7FFFD4);
    }
}
