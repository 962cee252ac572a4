// Stand-in for Minecraft's Spider.
package net.minecraft.world.entity.monster;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;

/**
 * Minecraft's spider extends Monster, not Mob.
 */
public class Spider extends Mob {
    public Spider(EntityType<? extends Spider> type, Level level) {
        super(type, level);
    }
}
