// Stand-in for the event bus under its shrunk name (not the original): hands on to de.greenrobot:eventbus.
package b.a.a;

import de.greenrobot.event.EventBus;

public final class c_2 {
    private static final c_2 INSTANCE = new c_2();

    /** The app's bus. */
    public static c_2 a() {
        return INSTANCE;
    }

    /** Registers a subscriber. */
    public void a(Object subscriber) {
        EventBus.getDefault().register(subscriber);
    }

    /** Whether the subscriber is registered. */
    public boolean b(Object subscriber) {
        return EventBus.getDefault().isRegistered(subscriber);
    }

    /** Unregisters a subscriber. */
    public void c(Object subscriber) {
        EventBus.getDefault().unregister(subscriber);
    }
}
