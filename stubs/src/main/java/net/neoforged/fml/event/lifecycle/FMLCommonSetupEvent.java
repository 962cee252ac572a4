// Stand-in for FML's FMLCommonSetupEvent: posted on each mod bus by the launcher once the registries are filled.
package net.neoforged.fml.event.lifecycle;

import net.neoforged.bus.api.Event;

public class FMLCommonSetupEvent extends Event {
    /** Runs the work on the main thread: at once, here. */
    public void enqueueWork(Runnable work) {
        work.run();
    }
}
