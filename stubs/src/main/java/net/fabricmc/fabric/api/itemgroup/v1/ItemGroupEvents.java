// Stand-in for Fabric API's ItemGroupEvents: fired while a creative tab is built, after its generator has listed its items.
package net.fabricmc.fabric.api.itemgroup.v1;

import net.fabricmc.fabric.api.event.Event;
import net.fabricmc.fabric.api.event.EventFactory;
import net.minecraft.world.item.CreativeModeTab;

public final class ItemGroupEvents {
    /** Fired for every tab. */
    public static final Event<ModifyEntriesAll> MODIFY_ENTRIES_ALL = EventFactory.createArrayBacked(ModifyEntriesAll.class, listeners -> (group, entries) -> {
        for (ModifyEntriesAll listener : listeners) {
            listener.modifyEntries(group, entries);
        }
    });

    private ItemGroupEvents() {
    }

    @FunctionalInterface
    public interface ModifyEntriesAll {
        void modifyEntries(CreativeModeTab group, FabricItemGroupEntries entries);
    }
}
