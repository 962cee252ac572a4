// Stand-in for Minecraft's DamageType: a kind of damage; the stand-in's damage sources name theirs by id.
package net.minecraft.world.damagesource;

public final class DamageType {
    private DamageType() {
    }
}
