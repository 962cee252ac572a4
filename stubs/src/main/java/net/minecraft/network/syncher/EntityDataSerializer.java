// Stand-in for Minecraft's EntityDataSerializer: how one kind of synced entity value is sent.
package net.minecraft.network.syncher;

public interface EntityDataSerializer<T> {
}
