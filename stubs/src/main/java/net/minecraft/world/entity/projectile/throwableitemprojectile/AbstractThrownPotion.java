// Stand-in for Minecraft's AbstractThrownPotion: a thrown splash or lingering potion and who threw it.
package net.minecraft.world.entity.projectile.throwableitemprojectile;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public abstract class AbstractThrownPotion extends Entity {
    private Entity owner;

    protected AbstractThrownPotion(EntityType<? extends AbstractThrownPotion> type, Level level) {
        super(type, level);
    }

    public void setOwner(Entity owner) {
        this.owner = owner;
    }

    /** Who the potion's effects come from: its thrower, else the potion itself. */
    public Entity getEffectSource() {
        return owner != null ? owner : this;
    }
}
