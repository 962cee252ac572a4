/*
 * Makes glow berries grant the Glowing effect while the config toggle is on. An entity that
 * finishes eating glow berries gets the effect once. A fox holding glow berries in its main hand
 * is re-checked every entity tick.
 */
package org.telsalin.bitsandbalance.events;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.animal.Fox;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.living.LivingEntityUseItemEvent;
import net.neoforged.neoforge.event.tick.EntityTickEvent;

import org.telsalin.bitsandbalance.Config;

@EventBusSubscriber(modid = "bitsandbalance")
public class GlowingGlowberriesEventHandler {

    @SubscribeEvent
    public static void onItemUseFinish(LivingEntityUseItemEvent.Finish event) {
        if (!Config.enableGlowingGlowberries) { return; }
        LivingEntity entity = event.getEntity();
        ItemStack itemStack = event.getItem();

        if (itemStack.getItem() == Items.GLOW_BERRIES) {
            // Config durations are in seconds and effects take ticks at 20 per second. For
            // example, a setting of 30 gives 600 ticks.
            int durationTicks = Config.glowingGlowberriesDuration * 20;
            // Amplifier 0 is the first effect level. Re-adding the effect while it is active is
            // left to addEffect's own merging.
            MobEffectInstance glowingEffect = new MobEffectInstance(MobEffects.GLOWING, durationTicks, 0);
            entity.addEffect(glowingEffect);
        }
    }

    @SubscribeEvent
    public static void onEntityTick(EntityTickEvent.Pre event) {
        if (!Config.enableGlowingGlowberries) { return; }

        if (event.getEntity() instanceof Fox fox) {
            ItemStack heldItem = fox.getItemInHand(InteractionHand.MAIN_HAND);
            if (heldItem.getItem() == Items.GLOW_BERRIES && heldItem.getCount() > 0) {
                // The effect is applied only when absent, so it is not reset every tick. After it
                // expires it is re-applied on the next tick for as long as the fox still holds
                // berries.
                if (!fox.hasEffect(MobEffects.GLOWING)) {
                    int durationTicks = Config.foxGlowingDuration * 20;
                    MobEffectInstance glowingEffect = new MobEffectInstance(MobEffects.GLOWING, durationTicks, 0);
                    fox.addEffect(glowingEffect);
                }
            }
        }
    }
}
