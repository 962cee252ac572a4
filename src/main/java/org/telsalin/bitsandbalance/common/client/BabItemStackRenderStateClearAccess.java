/*
 * Getter and setter for one boolean flag that an implementing class stores.
 */
package org.telsalin.bitsandbalance.common.client;

public interface BabItemStackRenderStateClearAccess {

	boolean bitsandbalance$needsIdentityInjection();

	void bitsandbalance$setNeedsIdentityInjection(boolean value);
}
