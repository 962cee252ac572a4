/*
 * A class that cannot be instantiated and has no members beyond its private constructor.
 */
package org.telsalin.bitsandbalance.common.client;

public final class CloudModelLightBridge {

    private CloudModelLightBridge() {}
}
