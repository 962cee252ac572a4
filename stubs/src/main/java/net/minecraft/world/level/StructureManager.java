// Stand-in for Minecraft's StructureManager: the structures generated in a level, looked up by position.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureStart;

public class StructureManager {
    private final List<StructureStart> starts = new ArrayList<>();

    /** A structure generated in the level (the game's world generation does this). */
    public void addStart(StructureStart start) {
        starts.add(start);
    }

    /** The structure, among those the predicate accepts, with a piece at pos; else the invalid start. */
    public StructureStart getStructureWithPieceAt(BlockPos pos, Predicate<Holder<Structure>> predicate) {
        for (StructureStart start : starts) {
            if (start.isValid() && predicate.test(start.getStructure()) && start.getBoundingBox().isInside(pos)) {
                return start;
            }
        }
        return StructureStart.INVALID_START;
    }
}
