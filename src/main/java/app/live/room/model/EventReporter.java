/*
 * Static entry points that take an EventSink plus an optional key and typed value; the sink passed
 * in is never called.
 */
package app.live.room.model;

/**
 * Event reporting hooks; all of them are no-ops.
 */
public final class EventReporter {
    public static void reportStart(EventSink listener) {
    }

    public static void reportFinish(EventSink listener) {
    }

    public static void reportEnd(EventSink listener) {
    }

    public static void reportStringEvent(EventSink listener, String key, String value) {
    }

    public static void reportLongEvent(EventSink listener, String key, long value) {
    }

    public static void reportBooleanEvent(EventSink listener, String key, boolean value) {
    }
}
