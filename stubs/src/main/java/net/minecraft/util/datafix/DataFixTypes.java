// Stand-in for Minecraft's DataFixTypes: which data fixes a saved file goes through (none here).
package net.minecraft.util.datafix;

public enum DataFixTypes {
    LEVEL, PLAYER, CHUNK, SAVED_DATA_COMMAND_STORAGE
}
