/*
 * Registers four mob effects under the bitsandbalance namespace through a NeoForge deferred
 * register, keeping a holder for each so other code can refer to an effect before the registry is
 * filled.
 */
package org.telsalin.bitsandbalance;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.effect.MobEffect;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

import org.telsalin.bitsandbalance.common.effects.BioluminescenceEffect;
import org.telsalin.bitsandbalance.effects.DisplacementEffect;
import org.telsalin.bitsandbalance.effects.ResurfacingEffect;
import org.telsalin.bitsandbalance.effects.ReturningEffect;

public class ModEffects {
    /**
     * Entries added here are only queued; the effects are created when the mod event bus fires its
     * registry event.
     */
    public static final DeferredRegister<MobEffect> EFFECTS =
            DeferredRegister.create(Registries.MOB_EFFECT, "bitsandbalance");

     /**
      * Each holder resolves to its effect only after that registry event.
      */
     public static final DeferredHolder<MobEffect, MobEffect> RESURFACING =
            EFFECTS.register("resurfacing", ResurfacingEffect::new);

    public static final DeferredHolder<MobEffect, MobEffect> DISPLACEMENT =
            EFFECTS.register("displacement", DisplacementEffect::new);
    public static final DeferredHolder<MobEffect, MobEffect> RETURNING =
            EFFECTS.register("returning", ReturningEffect::new);
    public static final DeferredHolder<MobEffect, MobEffect> BIOLUMINESCENCE =
            EFFECTS.register("bioluminescence", BioluminescenceEffect::new);

    /**
     * Without this call, none of the four queued effects is ever registered.
     */
    public static void register(IEventBus modEventBus) {
        EFFECTS.register(modEventBus);
    }
}
