// Stand-in for Minecraft's Player: a living entity with an inventory, a game mode flag and its last death position.
package net.minecraft.world.entity.player;

import java.util.Optional;

import net.minecraft.core.GlobalPos;
import net.minecraft.stats.Stat;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

public abstract class Player extends LivingEntity {
    private final Inventory inventory = new Inventory(this);
    public final InventoryMenu inventoryMenu = new InventoryMenu(this);
    public AbstractContainerMenu containerMenu = inventoryMenu;
    private final String name;
    private boolean creative;
    private final Abilities abilities = new Abilities();

    private Optional<GlobalPos> lastDeathLocation = Optional.empty();

    protected Player(Level level, String name) {
        super(EntityType.PLAYER, level);
        this.name = name;
    }

    /** The player dies: where is remembered. */
    @Override
    public void die(DamageSource source) {
        // Records only the death position; Minecraft's death handling, such as dropping loot, does
        // not run.
        lastDeathLocation = Optional.of(GlobalPos.of(level().dimension(), blockPosition()));
    }

    public Optional<GlobalPos> getLastDeathLocation() {
        return lastDeathLocation;
    }

    public void setLastDeathLocation(Optional<GlobalPos> lastDeathLocation) {
        this.lastDeathLocation = lastDeathLocation;
    }

    @Override
    public float getEyeHeight() {
        // Fixed at standing height, while in Minecraft a player's eyes drop when crouching or
        // swimming.
        return 1.62F;
    }

    public Inventory getInventory() {
        return inventory;
    }

    public String getScoreboardName() {
        return name;
    }

    public Abilities getAbilities() {
        abilities.instabuild = creative;
        return abilities;
    }

    public boolean isCreative() {
        return creative;
    }

    public void setCreative(boolean creative) {
        this.creative = creative;
        this.abilities.instabuild = creative;
    }

    /** How far the player reaches blocks. */
    public double blockInteractionRange() {
        // Fixed values here, where Minecraft reads the block interaction range attribute.
        return creative ? 5.0 : 4.5;
    }

    /** No item here is a tool: only a block that needs none drops for the player. */
    public boolean hasCorrectToolForDrops(BlockState state) {
        return !state.requiresCorrectToolForDrops();
    }

    /** Statistics are not kept here. */
    public void awardStat(Stat<?> stat) {
    }

    /** Hunger is not kept here. */
    public void causeFoodExhaustion(float exhaustion) {
    }

    /** The player uses (right-clicks) the entity. */
    public InteractionResult interactOn(Entity entity, InteractionHand hand) {
        return entity.interact(this, hand);
    }

    public boolean isSecondaryUseActive() {
        return isShiftKeyDown();
    }

    @Override
    public ItemStack getItemInHand(InteractionHand hand) {
        return hand == InteractionHand.MAIN_HAND ? inventory.getSelectedItem() : inventory.getItem(Inventory.SLOT_OFFHAND);
    }

    @Override
    public void setItemInHand(InteractionHand hand, ItemStack stack) {
        inventory.setItem(hand == InteractionHand.MAIN_HAND ? inventory.getSelectedSlot() : Inventory.SLOT_OFFHAND, stack);
    }

    public void startFallFlying() {
        setFallFlying(true);
    }

    public void stopFallFlying() {
        setFallFlying(false);
    }
}
