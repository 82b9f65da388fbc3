// Stand-in for Forge's FMLCommonSetupEvent (not the real one): posted on the mod bus once the mod is loaded;
// enqueued work runs at once.
package net.minecraftforge.fml.event.lifecycle;

import net.minecraftforge.eventbus.api.Event;

public class FMLCommonSetupEvent extends Event {
    public void enqueueWork(Runnable work) { work.run(); }
}
