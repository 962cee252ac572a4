// Stand-in for Minecraft's PotionContents: the potion component of a potion, splash potion or tipped arrow, and its custom effects.
package net.minecraft.world.item.alchemy;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.function.Consumer;

import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponents;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public record PotionContents(Optional<Holder<Potion>> potion, Optional<Integer> customColor, List<MobEffectInstance> customEffects, Optional<String> customName) {
    public static final PotionContents EMPTY = new PotionContents(Optional.empty(), Optional.empty(), List.of(), Optional.empty());

    public PotionContents(Holder<Potion> potion) {
        this(Optional.of(potion), Optional.empty(), List.of(), Optional.empty());
    }

    /** A stack of the item carrying the potion. */
    public static ItemStack createItemStack(Item item, Holder<Potion> potion) {
        ItemStack stack = new ItemStack(item);
        stack.set(DataComponents.POTION_CONTENTS, new PotionContents(potion));
        return stack;
    }

    public PotionContents withPotion(Holder<Potion> potion) {
        return new PotionContents(Optional.of(potion), customColor, customEffects, customName);
    }

    public PotionContents withEffectAdded(MobEffectInstance effect) {
        List<MobEffectInstance> effects = new ArrayList<>(customEffects);
        effects.add(effect);
        return new PotionContents(potion, customColor, List.copyOf(effects), customName);
    }

    public boolean is(Holder<Potion> other) {
        return potion.isPresent() && potion.get().value() == other.value();
    }

    /** The potion's effects, then the custom ones. */
    public Iterable<MobEffectInstance> getAllEffects() {
        List<MobEffectInstance> effects = new ArrayList<>(potion.map(holder -> holder.value().getEffects()).orElse(List.of()));
        effects.addAll(customEffects);
        return effects;
    }

    /** Each effect with its duration scaled, as a tipped arrow or a lingering cloud hands them on. */
    public void forEachEffect(Consumer<MobEffectInstance> action, float durationScale) {
        for (MobEffectInstance effect : getAllEffects()) {
            action.accept(effect.withScaledDuration(durationScale));
        }
    }

    /** Drinking: an instant effect happens at once, the others are added. */
    public void applyToLivingEntity(LivingEntity entity, float durationScale) {
        if (!(entity.level() instanceof ServerLevel level)) {
            return;
        }
        Player player = entity instanceof Player p ? p : null;
        forEachEffect(effect -> {
            if (effect.getEffect().value().isInstantenous()) {
                effect.getEffect().value().applyInstantenousEffect(level, player, player, entity, effect.getAmplifier(), 1.0);
            } else {
                entity.addEffect(effect);
            }
        }, durationScale);
    }
}
