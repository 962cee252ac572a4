// Stand-in for Minecraft's Fox: a mob that carries an item in its mouth (its main hand).
package net.minecraft.world.entity.animal;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;

public class Fox extends Mob {
    public Fox(EntityType<? extends Fox> type, Level level) {
        super(type, level);
    }
}
