/*
 * Callbacks for a loader's lifecycle and typed key-value events; the loaders here call only
 * onFinish, after a template response is handled.
 */
package app.live.room.model;

public interface EventSink {
    public void onStart();

    public void onFinish();

    public void onResume();

    public void onStringEvent(String event, String value);

    public void onLongEvent(String event, long value);

    public void onBooleanEvent(String event, boolean value);
}
