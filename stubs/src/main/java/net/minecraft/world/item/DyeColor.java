// Stand-in for Minecraft's DyeColor: the 16 vanilla dyes with their ids and texture diffuse colours.
package net.minecraft.world.item;

/**
 * Unlike the game's enum, this one has no numeric id, firework colour or map colour, and it does
 * not implement StringRepresentable.
 */
public enum DyeColor {
    WHITE("white", 0xF9FFFE),
    ORANGE("orange", 0xF9801D),
    MAGENTA("magenta", 0xC74EBD),
    LIGHT_BLUE("light_blue", 0x3AB3DA),
    YELLOW("yellow", 0xFED83D),
    LIME("lime", 0x80C71F),
    PINK("pink", 0xF38BAA),
    GRAY("gray", 0x474F52),
    LIGHT_GRAY("light_gray", 0x9D9D97),
    CYAN("cyan", 0x169C9C),
    PURPLE("purple", 0x8932B8),
    BLUE("blue", 0x3C44AA),
    BROWN("brown", 0x835432),
    GREEN("green", 0x5E7C16),
    RED("red", 0xB02E26),
    BLACK("black", 0x1D1D21);

    private final String name;
    private final int textureDiffuseColor;

    DyeColor(String name, int textureDiffuseColor) {
        this.name = name;
        this.textureDiffuseColor = 0xFF000000 | textureDiffuseColor;
    }

    public String getName() {
        return name;
    }

    /** Opaque ARGB. */
    public int getTextureDiffuseColor() {
        return textureDiffuseColor;
    }

    /** The colour of sign text dyed with it. */
    public int getTextColor() {
        return switch (this) {
            case WHITE -> 0xFFFFFF;
            case ORANGE -> 0xFF681F;
            case MAGENTA -> 0xFF00FF;
            case LIGHT_BLUE -> 0x9AC0CD;
            case YELLOW -> 0xFFFF00;
            case LIME -> 0xBFFF00;
            case PINK -> 0xFF69B4;
            case GRAY -> 0x808080;
            case LIGHT_GRAY -> 0xD3D3D3;
            case CYAN -> 0x00FFFF;
            case PURPLE -> 0xA020F0;
            case BLUE -> 0x0000FF;
            case BROWN -> 0x8B4513;
            case GREEN -> 0x00FF00;
            case RED -> 0xFF0000;
            case BLACK -> 0x000000;
        };
    }

    /** The dye with that id, else the fallback. */
    public static DyeColor byName(String name, DyeColor fallback) {
        for (DyeColor color : values()) {
            if (color.name.equals(name)) {
                return color;
            }
        }
        return fallback;
    }
}
