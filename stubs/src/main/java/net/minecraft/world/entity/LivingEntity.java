// Stand-in for Minecraft's LivingEntity: an entity with hands, health, active effects and an item being used, ticked each game tick.
package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents;
import net.minecraft.core.Holder;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.damagesource.CombatRules;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.living.LivingEntityUseItemEvent;

public abstract class LivingEntity extends Entity {
    private final Map<Holder<MobEffect>, MobEffectInstance> activeEffects = new LinkedHashMap<>();
    private final Map<Holder<Attribute>, AttributeInstance> attributes = new LinkedHashMap<>();
    private float health = getMaxHealth();
    private ItemStack useItem = ItemStack.EMPTY;
    private InteractionHand usedHand = InteractionHand.MAIN_HAND;
    private int useItemRemaining;
    private boolean fallFlying;

    protected LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
        super(type, level);
    }

    public abstract ItemStack getItemInHand(InteractionHand hand);

    public abstract void setItemInHand(InteractionHand hand, ItemStack stack);

    public ItemStack getMainHandItem() {
        return getItemInHand(InteractionHand.MAIN_HAND);
    }

    /**
     * Fixed at 20 in this stub. Minecraft reads the MAX_HEALTH attribute instead.
     */
    public float getMaxHealth() {
        return 20.0F;
    }

    public float getHealth() {
        return health;
    }

    public void setHealth(float health) {
        this.health = Math.max(0.0F, Math.min(health, getMaxHealth()));
    }

    public boolean isDeadOrDying() {
        return health <= 0.0F;
    }

    /** Takes the damage, less what armor absorbs, unless Fabric API's ALLOW_DAMAGE says no; true when it was taken. At no health the entity dies. */
    public boolean hurtServer(ServerLevel level, DamageSource source, float amount) {
        // Unlike Minecraft, there is no hurt cooldown, so every hit lands even within the same
        // tick. No effect such as Resistance lowers the damage.
        if (isDeadOrDying() || amount <= 0.0F) {
            return false;
        }
        if (!ServerLivingEntityEvents.ALLOW_DAMAGE.invoker().allowDamage(this, source, amount)) {
            return false;
        }
        if (!source.is(DamageTypeTags.BYPASSES_ARMOR)) {
            amount = CombatRules.getDamageAfterAbsorb(this, amount, source, getArmorValue(), (float) getAttributeValue(Attributes.ARMOR_TOUGHNESS));
        }
        setHealth(health - amount);
        if (isDeadOrDying()) {
            die(source);
            ServerLivingEntityEvents.AFTER_DEATH.invoker().afterDeath(this, source);
        }
        return true;
    }

    /**
     * Empty here. In Minecraft, dying drops the entity's loot and sets its pose to dying.
     */
    public void die(DamageSource source) {
    }

    private final Map<EquipmentSlot, ItemStack> armor = new EnumMap<>(EquipmentSlot.class);

    public ItemStack getOffhandItem() {
        return getItemInHand(InteractionHand.OFF_HAND);
    }

    public ItemStack getItemBySlot(EquipmentSlot slot) {
        return switch (slot) {
            case MAINHAND -> getItemInHand(InteractionHand.MAIN_HAND);
            case OFFHAND -> getItemInHand(InteractionHand.OFF_HAND);
            default -> armor.getOrDefault(slot, ItemStack.EMPTY);
        };
    }

    public void setItemSlot(EquipmentSlot slot, ItemStack stack) {
        switch (slot) {
            case MAINHAND -> setItemInHand(InteractionHand.MAIN_HAND, stack);
            case OFFHAND -> setItemInHand(InteractionHand.OFF_HAND, stack);
            default -> armor.put(slot, stack);
        }
    }

    public boolean isBaby() {
        return false;
    }

    /**
     * Always false in this stub. Minecraft reports sleeping while the entity has a sleeping
     * position.
     */
    public boolean isSleeping() {
        return false;
    }

    /** The entity's instance of the attribute, made at its default value when first asked for. */
    public AttributeInstance getAttribute(Holder<Attribute> attribute) {
        // Creates a missing instance at the attribute's default value, where Minecraft returns
        // null for an attribute the entity lacks.
        return attributes.computeIfAbsent(attribute, held -> new AttributeInstance(held.value().getDefaultValue()));
    }

    public double getAttributeValue(Holder<Attribute> attribute) {
        return getAttribute(attribute).getValue();
    }

    public int getArmorValue() {
        return (int) Math.floor(getAttributeValue(Attributes.ARMOR));
    }

    public boolean isFallFlying() {
        return fallFlying;
    }

    public void setFallFlying(boolean fallFlying) {
        this.fallFlying = fallFlying;
    }

    /** Adds the effect, or replaces a weaker or shorter one of the same kind; true when it took. */
    public boolean addEffect(MobEffectInstance instance) {
        return addEffect(instance, null);
    }

    public boolean addEffect(MobEffectInstance instance, Entity source) {
        // Minecraft first checks canBeAffected and NeoForge fires effect events; neither happens
        // in this stub.
        MobEffectInstance old = activeEffects.get(instance.getEffect());
        if (old == null) {
            activeEffects.put(instance.getEffect(), instance);
            onEffectAdded(instance, source);
            return true;
        }
        if (instance.getAmplifier() > old.getAmplifier() || instance.getAmplifier() == old.getAmplifier() && instance.getDuration() > old.getDuration()) {
            activeEffects.put(instance.getEffect(), instance);
            onEffectUpdated(instance, true, source);
            return true;
        }
        return false;
    }

    protected void onEffectAdded(MobEffectInstance instance, Entity source) {
        instance.getEffect().value().onEffectStarted(this, instance.getAmplifier());
    }

    protected void onEffectUpdated(MobEffectInstance instance, boolean reapply, Entity source) {
        if (reapply) {
            instance.getEffect().value().onEffectStarted(this, instance.getAmplifier());
        }
    }

    protected void onEffectsRemoved(Collection<MobEffectInstance> effects) {
    }

    public boolean hasEffect(Holder<MobEffect> effect) {
        return activeEffects.containsKey(effect);
    }

    public MobEffectInstance getEffect(Holder<MobEffect> effect) {
        return activeEffects.get(effect);
    }

    public boolean removeEffect(Holder<MobEffect> effect) {
        MobEffectInstance removed = activeEffects.remove(effect);
        if (removed != null) {
            onEffectsRemoved(List.of(removed));
        }
        return removed != null;
    }

    public Collection<MobEffectInstance> getActiveEffects() {
        return activeEffects.values();
    }

    @Override
    public void tick() {
        super.tick();
        tickEffects();
        updatingUsingItem();
    }

    /** Starts eating, drinking or otherwise using the item in the hand, for its use duration. */
    public void startUsingItem(InteractionHand hand) {
        // NeoForge's item-use start event is not posted here, so nothing can cancel the use or
        // change its duration.
        ItemStack stack = getItemInHand(hand);
        if (!stack.isEmpty() && !isUsingItem()) {
            useItem = stack;
            usedHand = hand;
            useItemRemaining = stack.getUseDuration(this);
        }
    }

    public boolean isUsingItem() {
        return !useItem.isEmpty();
    }

    public ItemStack getUseItem() {
        return useItem;
    }

    public int getUseItemRemainingTicks() {
        return useItemRemaining;
    }

    protected void updatingUsingItem() {
        if (isUsingItem() && --useItemRemaining <= 0 && !level().isClientSide()) {
            completeUsingItem();
        }
    }

    /** The use is done: the item finishes (NeoForge's finish event sees the stack as it was), the hand holds the result. */
    protected void completeUsingItem() {
        ItemStack used = useItem.copy();
        ItemStack result = useItem.finishUsingItem(level(), this);
        LivingEntityUseItemEvent.Finish event = new LivingEntityUseItemEvent.Finish(this, used, useItemRemaining, result);
        NeoForge.EVENT_BUS.post(event);
        setItemInHand(usedHand, event.getResultStack());
        useItem = ItemStack.EMPTY;
        useItemRemaining = 0;
    }

    /** Each active effect ticks when it says so, then counts down; run-out effects go. */
    protected void tickEffects() {
        for (MobEffectInstance instance : new ArrayList<>(activeEffects.values())) {
            MobEffect effect = instance.getEffect().value();
            boolean keep = true;
            if (level() instanceof ServerLevel serverLevel && effect.shouldApplyEffectTickThisTick(instance.getDuration(), instance.getAmplifier())) {
                keep = effect.applyEffectTick(serverLevel, this, instance.getAmplifier());
            }
            if (!keep || !instance.tickDown()) {
                activeEffects.remove(instance.getEffect());
                onEffectsRemoved(List.of(instance));
            }
        }
    }
}
