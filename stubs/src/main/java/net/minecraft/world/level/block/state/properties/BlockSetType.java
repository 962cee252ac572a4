// Stand-in for Minecraft's BlockSetType: a wood or metal set of doors, with whether a hand opens them and their sounds.
package net.minecraft.world.level.block.state.properties;

import net.minecraft.resources.Identifier;
import net.minecraft.sounds.SoundEvent;

public record BlockSetType(String name, boolean canOpenByHand, SoundEvent doorOpen, SoundEvent doorClose) {
    public static final BlockSetType IRON = register("iron", false);
    public static final BlockSetType COPPER = register("copper", true);
    public static final BlockSetType OAK = register("oak", true);
    public static final BlockSetType PALE_OAK = register("pale_oak", true);

    private static BlockSetType register(String name, boolean canOpenByHand) {
        String sound = "copper".equals(name) ? "copper_door" : "iron".equals(name) ? "iron_door" : "wooden_door";
        return new BlockSetType(name, canOpenByHand,
                new SoundEvent(Identifier.withDefaultNamespace("block." + sound + ".open")),
                new SoundEvent(Identifier.withDefaultNamespace("block." + sound + ".close")));
    }
}
