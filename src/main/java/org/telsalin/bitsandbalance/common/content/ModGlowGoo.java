package org.telsalin.bitsandbalance.common.content;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;

import org.telsalin.bitsandbalance.common.entity.ThrownGlowGoo;
import org.telsalin.bitsandbalance.common.items.GlowGooItem;
import org.telsalin.bitsandbalance.common.registry.ContentRegistrar;

/**
 * Glow Goo: the throwable item bitsandbalance:glow_goo, its thrown entity, and the Bioluminescence
 * effect it gives (registered with the mod's other effects).
 */
public final class ModGlowGoo {
    public static final Identifier GLOW_GOO_ID = Identifier.fromNamespaceAndPath("bitsandbalance", "glow_goo");
    public static final Identifier BIOLUMINESCENCE_ID = Identifier.fromNamespaceAndPath("bitsandbalance", "bioluminescence");
    /** Null until {@link #register} runs. */
    public static EntityType<ThrownGlowGoo> GLOW_GOO_ENTITY_TYPE;

    private ModGlowGoo() {
    }

    /** The entity type before the item, once per game. */
    public static void register(ContentRegistrar registrar) {
        if (GLOW_GOO_ENTITY_TYPE != null) {
            return;
        }
        GLOW_GOO_ENTITY_TYPE = EntityType.Builder.<ThrownGlowGoo>of(ThrownGlowGoo::new, MobCategory.MISC).sized(0.25F, 0.25F)
                .build(ResourceKey.create(Registries.ENTITY_TYPE, GLOW_GOO_ID));
        registrar.registerEntityType(GLOW_GOO_ID, () -> GLOW_GOO_ENTITY_TYPE);
        registrar.registerItem(GLOW_GOO_ID, () -> new GlowGooItem(ContentRegistrar.itemProperties(GLOW_GOO_ID)));
    }

    /** Air until the item is registered. */
    public static Item glowGoo() {
        return BuiltInRegistries.ITEM.getOptional(GLOW_GOO_ID).orElse(Items.AIR);
    }

    /** The registry's holder of the Bioluminescence effect; null until it is registered. */
    public static Holder<MobEffect> bioluminescence() {
        return BuiltInRegistries.MOB_EFFECT.get(BIOLUMINESCENCE_ID).orElse(null);
    }
}
