/*
 * A throwable item. In use, the server spawns a ThrownGlowGoo along the player's view vector while
 * the runtime flag allows it. asProjectile builds one at a given position for ProjectileItem
 * callers such as dispensers.
 */
package org.telsalin.bitsandbalance.common.items;

import net.minecraft.core.Direction;
import net.minecraft.core.Position;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.ProjectileItem;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

import org.telsalin.bitsandbalance.common.entity.ThrownGlowGoo;
import org.telsalin.bitsandbalance.common.mechanics.GlowGooRuntime;

/**
 * Glow Goo: thrown like a snowball, and shot by a dispenser as a projectile. While the runtime flag
 * is off it is not thrown (and dispensers drop it).
 */
public class GlowGooItem extends Item implements ProjectileItem {
    public GlowGooItem(Item.Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResult use(Level level, Player player, InteractionHand hand) {
        // PASS leaves the stack untouched and consumes nothing.
        if (!GlowGooRuntime.enabled) {
            return InteractionResult.PASS;
        }
        ItemStack stack = player.getItemInHand(hand);
        // Only the server spawns the entity. The stack shrink and the SUCCESS result below run on
        // both sides.
        if (!level.isClientSide()) {
            ThrownGlowGoo goo = new ThrownGlowGoo(level, player, stack);
            Vec3 look = player.getViewVector(1.0F);
            // Launch speed is 1.5 and inaccuracy is 1.0.
            goo.shoot(look.x, look.y, look.z, 1.5F, 1.0F);
            level.addFreshEntity(goo);
        }
        // Creative players keep their stack; anyone else loses one item per throw.
        if (!player.isCreative()) {
            stack.shrink(1);
        }
        return InteractionResult.SUCCESS;
    }

    @Override
    public Projectile asProjectile(Level level, Position position, ItemStack stack, Direction direction) {
        // The direction is not used here; this only places the projectile at the position with the
        // given stack.
        return new ThrownGlowGoo(level, position.x(), position.y(), position.z(), stack);
    }
}
