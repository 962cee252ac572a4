// Stand-in for Minecraft's BlockModelRotation: the turn of a block model in 90 degree steps; only the unturned one here.
package net.minecraft.client.resources.model;

public enum BlockModelRotation {
    X0_Y0
}
