// Stand-in for Minecraft's LevelRenderer: draws the level (a no-op here); it keeps the sections marked for a rebuild.
package net.minecraft.client.renderer;

import java.util.LinkedHashSet;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.SectionPos;
import net.minecraft.world.level.block.state.BlockState;

public class LevelRenderer {
    private final Set<SectionPos> dirtySections = new LinkedHashSet<>();

    /** Marks the section for a mesh rebuild. */
    private void setSectionDirty(int sectionX, int sectionY, int sectionZ, boolean reRenderOnMainThread) {
        dirtySections.add(SectionPos.of(sectionX, sectionY, sectionZ));
    }

    /** The block is to be drawn again: its section is rebuilt. */
    public void setBlockDirty(BlockPos pos, BlockState oldState, BlockState newState) {
        setSectionDirty(SectionPos.blockToSectionCoord(pos.getX()), SectionPos.blockToSectionCoord(pos.getY()), SectionPos.blockToSectionCoord(pos.getZ()), false);
    }

    /** The sections marked since the last call, which the next frame rebuilds. */
    public Set<SectionPos> takeDirtySections() {
        Set<SectionPos> taken = Set.copyOf(dirtySections);
        dirtySections.clear();
        return taken;
    }
}
