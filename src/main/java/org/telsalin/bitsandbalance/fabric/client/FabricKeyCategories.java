/*
 * Registers the bitsandbalance:main key-mapping category when the class is initialized, and
 * exposes it to key mappings as MAIN.
 */
package org.telsalin.bitsandbalance.fabric.client;

import net.minecraft.client.KeyMapping;
import net.minecraft.resources.Identifier;

public final class FabricKeyCategories {
    public static final KeyMapping.Category MAIN = KeyMapping.Category.register(
        Identifier.fromNamespaceAndPath("bitsandbalance", "main")
    );

    private FabricKeyCategories() {}
}
