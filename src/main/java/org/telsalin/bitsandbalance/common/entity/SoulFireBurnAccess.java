/*
 * Getter and setter pair for a boolean soul fire burn flag.
 */
package org.telsalin.bitsandbalance.common.entity;

public interface SoulFireBurnAccess {
    boolean bitsandbalance$isSoulFireBurn();
    void bitsandbalance$setSoulFireBurn(boolean value);
}
