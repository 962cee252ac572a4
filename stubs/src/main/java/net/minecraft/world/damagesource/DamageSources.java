// Stand-in for Minecraft's DamageSources: the level's damage sources by kind.
package net.minecraft.world.damagesource;

import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

/**
 * Here generic, fall and magic build a new source on each call, while Minecraft hands back one
 * cached source for each.
 */
public class DamageSources {
    public DamageSource generic() {
        return new DamageSource("generic", null, null);
    }

    public DamageSource fall() {
        return new DamageSource("fall", null, null);
    }

    public DamageSource magic() {
        return new DamageSource("magic", null, null);
    }

    public DamageSource mobAttack(LivingEntity attacker) {
        return new DamageSource(Identifier.withDefaultNamespace("mob_attack"), "mob", attacker, attacker);
    }

    public DamageSource playerAttack(Player attacker) {
        return new DamageSource(Identifier.withDefaultNamespace("player_attack"), "player", attacker, attacker);
    }

    public DamageSource arrow(Entity arrow, Entity shooter) {
        return new DamageSource("arrow", arrow, shooter);
    }
}
