// Stand-in for Forge's IEventBus.
package net.minecraftforge.eventbus.api;

import java.util.function.Consumer;

public interface IEventBus {
    /** An object registers its @SubscribeEvent instance methods; a Class its static ones. */
    void register(Object target);

    <T extends Event> void addListener(Consumer<T> listener);

    /** Runs every handler whose event type matches. */
    void post(Event event);
}
