// Stand-in for Minecraft's StructureStart: one generated structure and the box its pieces fill.
package net.minecraft.world.level.levelgen.structure;

import net.minecraft.core.Holder;

public class StructureStart {
    public static final StructureStart INVALID_START = new StructureStart(null, null);

    private final Holder<Structure> structure;
    private final BoundingBox boundingBox;

    public StructureStart(Holder<Structure> structure, BoundingBox boundingBox) {
        this.structure = structure;
        this.boundingBox = boundingBox;
    }

    public Holder<Structure> getStructure() {
        return structure;
    }

    public BoundingBox getBoundingBox() {
        return boundingBox;
    }

    public boolean isValid() {
        // Tests only for a structure, unlike Minecraft, which tests for pieces.
        return structure != null;
    }
}
