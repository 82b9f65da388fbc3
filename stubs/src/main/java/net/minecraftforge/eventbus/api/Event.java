// Stand-in for Forge's net.minecraftforge.eventbus.api.Event (not the real one): an event that listeners may cancel.
package net.minecraftforge.eventbus.api;

public class Event {
    private boolean canceled;

    public boolean isCanceled() { return canceled; }

    /**
     * Any event can be canceled here; Forge throws unless the event class is cancelable.
     */
    public void setCanceled(boolean cancel) { this.canceled = cancel; }
}
