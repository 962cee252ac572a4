/*
 * Getter and setter pair for a boolean soul fire flame flag.
 */
package org.telsalin.bitsandbalance.common.client;

public interface SoulFireFlameRenderStateAccess {
   boolean bitsandbalance$isSoulFireFlame();

   void bitsandbalance$setSoulFireFlame(boolean soulFireFlame);
}
