package org.telsalin.bitsandbalance.common.client;

public interface BioluminescenceLevelRendererAccess {

	/**
	 * Takes section coordinates, not block coordinates.
	 */
	void bitsandbalance$scheduleChunkRebuild(int sectionX, int sectionY, int sectionZ, boolean immediate);
}
