// Stand-in for Fabric API's ResourceCondition: a condition a data file names, tested when the data loads.
package net.fabricmc.fabric.api.resource.conditions.v1;

import net.minecraft.resources.RegistryOps;

public interface ResourceCondition {
    ResourceConditionType<?> getType();

    /** Whether the data file that names this condition loads; the lookup may be null. */
    boolean test(RegistryOps.RegistryInfoLookup registryLookup);
}
