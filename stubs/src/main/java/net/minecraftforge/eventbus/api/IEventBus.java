// Stand-in for Forge's IEventBus (not the real one): register/addListener/post; an instance is made with create().
package net.minecraftforge.eventbus.api;

import java.util.function.Consumer;

public interface IEventBus {
    void register(Object target);

    <T extends Event> void addListener(Consumer<T> listener);

    boolean post(Event event);

    static IEventBus create() { return new EventBus(); }
}
