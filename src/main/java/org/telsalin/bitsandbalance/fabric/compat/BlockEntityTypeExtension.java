/*
 * Deprecated alias that only extends BlockEntityTypeExt and adds nothing.
 */
package org.telsalin.bitsandbalance.fabric.compat;

@Deprecated
public interface BlockEntityTypeExtension extends BlockEntityTypeExt {
}
