package org.telsalin.bitsandbalance.common.mechanics;

import net.minecraft.core.dispenser.DefaultDispenseItemBehavior;
import net.minecraft.core.dispenser.DispenseItemBehavior;
import net.minecraft.core.dispenser.ProjectileDispenseBehavior;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.DispenserBlock;

import org.telsalin.bitsandbalance.common.content.ModGlowGoo;

public final class GlowGooDispenserBehavior {
    private GlowGooDispenserBehavior() {}

    /**
     * Registers dispenser logic for Glow Goo.
     *
     * Runtime toggle:
     * - enabled: dispensing Glow Goo launches it as a projectile
     * - disabled: default dispense behavior (the item is dropped)
     */
    public static void register() {
        // Both behaviors are built once at registration.
        Item element = ModGlowGoo.glowGoo();

        DispenseItemBehavior blockDispense = new DefaultDispenseItemBehavior();
        DispenseItemBehavior projectileDispense = new ProjectileDispenseBehavior(element);

        // The flag is read on every dispense, so toggling it takes effect without registering
        // again.
        DispenserBlock.registerBehavior(element, (source, stack) ->
                GlowGooRuntime.enabled
                        ? projectileDispense.dispense(source, stack)
                        : blockDispense.dispense(source, stack)
        );
    }
}
