package org.telsalin.bitsandbalance.common.paleoak;

import it.unimi.dsi.fastutil.longs.Long2IntOpenHashMap;

/**
 * Duck interface exposing a map that stores tint colours for individual
 * block positions within a contraption.
 *
 * <p>The returned map associates:
 * <ul>
 *   <li><b>key</b> → packed block position</li>
 *   <li><b>value</b> → 24-bit RGB tint colour (0xRRGGBB)</li>
 * </ul>
 * </p>
 */
public interface PaleOakContraptionTintData {

    /**
     * Returns the map of packed block positions to tint colours.
     *
     * @return a {@link Long2IntOpenHashMap} storing contraption-local tint data
     */
    Long2IntOpenHashMap bitsandbalance$getPaleOakContraptionTints();
}
