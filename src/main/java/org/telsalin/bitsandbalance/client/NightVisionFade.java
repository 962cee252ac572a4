/*
 * Declares an empty public class with no fields or methods.
 */
package org.telsalin.bitsandbalance.client;

public class NightVisionFade {
}
