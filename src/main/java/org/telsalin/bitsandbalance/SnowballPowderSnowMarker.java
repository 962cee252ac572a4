/*
 * An empty class with no members or state of its own.
 */
package org.telsalin.bitsandbalance;

public class SnowballPowderSnowMarker {
}
