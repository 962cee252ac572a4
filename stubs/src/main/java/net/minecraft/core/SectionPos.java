// Stand-in for Minecraft's SectionPos: a 16x16x16 section of the world, in section coordinates.
package net.minecraft.core;

public class SectionPos extends Vec3i {
    private SectionPos(int x, int y, int z) {
        super(x, y, z);
    }

    public static SectionPos of(BlockPos pos) {
        return new SectionPos(blockToSectionCoord(pos.getX()), blockToSectionCoord(pos.getY()), blockToSectionCoord(pos.getZ()));
    }

    public static SectionPos of(int x, int y, int z) {
        return new SectionPos(x, y, z);
    }

    /** From asLong's packing: x and z in 22 bits each, y in 20. */
    public static SectionPos of(long packed) {
        return new SectionPos((int) (packed >> 42), (int) (packed << 44 >> 44), (int) (packed << 22 >> 42));
    }

    public long asLong() {
        return ((long) getX() & 0x3FFFFFL) << 42 | ((long) getY() & 0xFFFFFL) | ((long) getZ() & 0x3FFFFFL) << 20;
    }

    public int minBlockY() {
        return getY() << 4;
    }

    /** The section's lowest corner block. */
    public BlockPos origin() {
        return new BlockPos(getX() << 4, getY() << 4, getZ() << 4);
    }

    public int x() {
        return getX();
    }

    public int y() {
        return getY();
    }

    public int z() {
        return getZ();
    }

    public static int blockToSectionCoord(int blockCoord) {
        return blockCoord >> 4;
    }
}
