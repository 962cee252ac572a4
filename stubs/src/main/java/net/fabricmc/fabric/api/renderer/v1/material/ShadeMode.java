// Stand-in for Fabric API's ShadeMode (renderer API v1): vanilla or enhanced shading.
package net.fabricmc.fabric.api.renderer.v1.material;

public enum ShadeMode {
    ENHANCED,
    VANILLA
}
