/*
 * Holds one preview entry: a base class_1799 and the list of stacks shown for it.
 */
package org.telsalin.bitsandbalance.fabric.compat.jei;

import java.util.List;

import net.minecraft.class_1799;

public record PaleOakTintPreviewRecipe(class_1799 base, List<class_1799> outputs) {
}
