/*
 * Holds one mutable static slot, TINT_RGB, null until assigned.
 */
package org.telsalin.bitsandbalance.common.registry;

import net.minecraft.class_9331;

public final class ModDataComponents {
	private ModDataComponents() {
	}

	public static class_9331<Integer> TINT_RGB;
}
