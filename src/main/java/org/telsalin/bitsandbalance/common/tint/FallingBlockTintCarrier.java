package org.telsalin.bitsandbalance.common.tint;

/**
 * Shared contract for falling block entities that can carry an RGB tint.
 */
public interface FallingBlockTintCarrier {
	/**
	 * The bitsandbalance$ prefix keeps these names apart from the implementing entity's own
	 * members.
	 */
	int bitsandbalance$getCarriedTintRgb();

	void bitsandbalance$setCarriedTintRgb(int rgb);
}
