/*
 * Declares one prefixed method that takes any number of blocks to add as valid.
 */
package org.telsalin.bitsandbalance.fabric.compat;

import net.minecraft.world.level.block.Block;

public interface BlockEntityTypeExt {
    void bitsandbalance$addValidBlocks(Block... blocks);
}
