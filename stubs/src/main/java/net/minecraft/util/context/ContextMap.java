// Stand-in for Minecraft's ContextMap: values by key, here only the level a slot display resolves in.
package net.minecraft.util.context;

import net.minecraft.world.level.Level;

public record ContextMap(Level level) {
}
