/*
 * Creates the four effect objects once when the class loads and binds them into the vanilla
 * mob-effect registry under the bitsandbalance namespace. The public fields and the registry
 * entries are the same objects, so code can use the fields directly. Potions that look these
 * effects up by id need register() to have run first.
 */
package org.telsalin.bitsandbalance.fabric.registry;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.effect.MobEffect;

import org.telsalin.bitsandbalance.common.effects.BioluminescenceEffect;
import org.telsalin.bitsandbalance.effects.DisplacementEffect;
import org.telsalin.bitsandbalance.effects.ResurfacingEffect;
import org.telsalin.bitsandbalance.effects.ReturningEffect;

/**
 * The mod's effects on Fabric, registered at once under the ids NeoForge's ModEffects uses
 * (bitsandbalance:resurfacing, displacement, returning, bioluminescence).
 */
public final class FabricEffects {
    /**
     * These are built in the static initializer, so each exists once per class load, and a
     * repeated register() call has no fresh objects to add.
     */
    public static final MobEffect RESURFACING = new ResurfacingEffect();
    public static final MobEffect DISPLACEMENT = new DisplacementEffect();
    public static final MobEffect RETURNING = new ReturningEffect();
    public static final MobEffect BIOLUMINESCENCE = new BioluminescenceEffect();

    private FabricEffects() {
    }

    /** Once per game: a second start keeps the first's effects. */
    public static void register() {
        // Only resurfacing is checked: all four are registered together below, so its presence
        // stands for the whole set.
        if (BuiltInRegistries.MOB_EFFECT.containsKey(id("resurfacing"))) {
            return;
        }
        Registry.register(BuiltInRegistries.MOB_EFFECT, id("resurfacing"), RESURFACING);
        Registry.register(BuiltInRegistries.MOB_EFFECT, id("displacement"), DISPLACEMENT);
        Registry.register(BuiltInRegistries.MOB_EFFECT, id("returning"), RETURNING);
        Registry.register(BuiltInRegistries.MOB_EFFECT, id("bioluminescence"), BIOLUMINESCENCE);
    }

    /**
     * Example: id("displacement") gives bitsandbalance:displacement.
     */
    private static Identifier id(String path) {
        return Identifier.fromNamespaceAndPath("bitsandbalance", path);
    }
}
