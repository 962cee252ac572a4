package org.telsalin.bitsandbalance.common.candle;

/**
 * Carries a forced position and tint index; {@link #UNSET_POS_LONG} and {@link #UNSET_TINT_INDEX}
 * mark that no value is set.
 */
public interface CandleBundleTintCarrier {

	/**
	 * These values read as "unset", so a real packed position or tint index equal to them cannot
	 * be stored.
	 */
	long UNSET_POS_LONG = Long.MIN_VALUE;
	int UNSET_TINT_INDEX = Integer.MIN_VALUE;

	long bitsandbalance$getForcedPosLong();

	int bitsandbalance$getForcedTintIndex();

	void bitsandbalance$setForcedPosLong(long value);

	void bitsandbalance$setForcedTintIndex(int value);
}
