package app.show.statistics;

import org.json.JSONObject;

import app.core.statistics.EventSender;

/**
 * The screens' entry point for analytics: each tracked event goes to the backend through
 * EventSender.
 */
public class EventTracker {
    private static final EventTracker INSTANCE = new EventTracker();

    public static EventTracker getInstance() {
        return INSTANCE;
    }

    public void track(JSONObject event) {
        EventSender.send(event);
    }

    public void trackEvent(JSONObject event) {
        EventSender.send(event);
    }
}
