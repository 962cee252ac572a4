/*
 * Gates piston debug logging behind a system property, passing messages and SLF4J {} placeholder
 * arguments to a logger named bitsandbalance-piston.
 */
package org.telsalin.bitsandbalance.common.debug;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class PistonDebug {
    private PistonDebug() {
    }

    /**
     * Read once at class load; only the value "true", in any case, turns logging on.
     */
    public static final boolean ENABLED = Boolean.getBoolean("bitsandbalance.debugPistons");

    private static final Logger LOGGER = LoggerFactory.getLogger("bitsandbalance-piston");

    public static void log(String message, Object... args) {
        if (!ENABLED) {
            return;
        }

        LOGGER.info(message, args);
    }
}
