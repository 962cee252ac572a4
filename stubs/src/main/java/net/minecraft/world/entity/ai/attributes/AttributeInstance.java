// Stand-in for Minecraft's AttributeInstance: an entity's value of an attribute, its base and its modifiers by id.
package net.minecraft.world.entity.ai.attributes;

import net.minecraft.resources.Identifier;

public class AttributeInstance {
    private double baseValue;

    public AttributeInstance(double baseValue) {
        this.baseValue = baseValue;
    }

    public double getBaseValue() {
        return baseValue;
    }

    public void setBaseValue(double baseValue) {
        this.baseValue = baseValue;
    }

    /** The base value; the stand-in carries no modifiers. */
    public double getValue() {
        return baseValue;
    }

    /** The modifier with that id, or null; the stand-in carries none. */
    public AttributeModifier getModifier(Identifier id) {
        return null;
    }
}
