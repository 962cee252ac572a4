/*
 * Cancels a lethal hit on a server player through Fabric's allow-damage event, and can forget a
 * player's last save when they die. Both hooks share LAST_TRIGGER, a map from player UUID to the
 * game time of that player's last save, which the cooldown check reads and the death hook may
 * clear. Nothing runs until init registers the two hooks.
 */
package org.telsalin.bitsandbalance.fabric.combat;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.damagesource.CombatRules;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;

import org.telsalin.bitsandbalance.fabric.config.FabricCombatConfig;
import org.telsalin.bitsandbalance.fabric.network.FabricSecondChanceToastSync;

/**
 * Second Chance: a hit that would kill a player with more than the threshold's hearts leaves them
 * at half a heart instead, at most once per cooldown, with the configured effects and toast.
 */
public final class FabricSecondChance {
    /**
     * Game ticks in one day; turns the cooldown setting from days into ticks.
     */
    private static final long TICKS_PER_DAY = 24000L;
    /**
     * Effect lengths in ticks: 100 is five seconds and 200 is ten at the usual 20 ticks per
     * second.
     */
    private static final int RESISTANCE_TICKS = 100;
    private static final int NAUSEA_TICKS = 200;
    /** Game time of each player's last save. */
    private static final Map<UUID, Long> LAST_TRIGGER = new ConcurrentHashMap<>();

    private FabricSecondChance() {
    }

    public static void init() {
        ServerLivingEntityEvents.ALLOW_DAMAGE.register(FabricSecondChance::allowDamage);
        // A dead player respawns: with secondChanceResetOnRespawn the cooldown does not carry over.
        ServerLivingEntityEvents.AFTER_DEATH.register((entity, source) -> {
            // Removing the entry lets the next lethal hit trigger again at once; without the flag
            // the old save time stays and its cooldown keeps running across the death.
            if (FabricCombatConfig.secondChanceResetOnRespawn) {
                LAST_TRIGGER.remove(entity.getUUID());
            }
        });
    }

    private static boolean allowDamage(LivingEntity entity, DamageSource source, float amount) {
        if (!FabricCombatConfig.enableSecondChance || !(entity instanceof ServerPlayer player)) {
            return true;
        }
        // Estimated damage: armour-bypassing sources count in full, others are reduced by armour
        // and toughness alone.
        float afterArmor = source.is(DamageTypeTags.BYPASSES_ARMOR) ? amount
                : CombatRules.getDamageAfterAbsorb(player, amount, source, player.getArmorValue(),
                        (float) player.getAttributeValue(Attributes.ARMOR_TOUGHNESS));
        if (afterArmor < player.getHealth()) {
            return true;
        }
        // The threshold is in hearts and health in points: a threshold of 3 means 6.0 health, so a
        // player at 6.0 or less dies normally. Fall damage is recognised by its message id.
        if (player.getHealth() <= FabricCombatConfig.secondChanceHealthThresholdHearts * 2.0F
                || (FabricCombatConfig.secondChanceExcludeFallDamage && "fall".equals(source.getMsgId()))) {
            return true;
        }
        long now = player.level().getGameTime();
        Long last = LAST_TRIGGER.get(player.getUUID());
        // A cooldown of 0 or less saves every qualifying hit. Example with 1 day: saved at time
        // 1000, hit at 20000, 19000 is below 24000, so the hit goes through.
        if (last != null && FabricCombatConfig.secondChanceCooldownDays > 0
                && now - last < FabricCombatConfig.secondChanceCooldownDays * TICKS_PER_DAY) {
            return true;
        }

        LAST_TRIGGER.put(player.getUUID(), now);
        player.setHealth(1.0F);
        if (FabricCombatConfig.secondChanceResistanceEnabled) {
            // Config levels count from 1 and amplifiers from 0; a level of 0 or below still gives
            // amplifier 0.
            player.addEffect(new MobEffectInstance(MobEffects.RESISTANCE, RESISTANCE_TICKS, Math.max(0, FabricCombatConfig.secondChanceResistanceLevel - 1)));
        }
        if (FabricCombatConfig.secondChanceNauseaEnabled) {
            player.addEffect(new MobEffectInstance(MobEffects.NAUSEA, NAUSEA_TICKS, Math.max(0, FabricCombatConfig.secondChanceNauseaLevel - 1)));
        }
        if (FabricCombatConfig.secondChanceToastEnabled) {
            FabricSecondChanceToastSync.send(player);
        }
        // Returning false cancels the hit, so the health set above is what remains.
        return false;
    }
}
