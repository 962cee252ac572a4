// Stand-in for Minecraft's Leashable: an entity that can be held on a lead.
package net.minecraft.world.entity;

public interface Leashable {
    boolean isLeashed();

    /** The entity holding the lead, or null. */
    Entity getLeashHolder();

    void setLeashedTo(Entity holder, boolean broadcast);

    void dropLeash();
}
