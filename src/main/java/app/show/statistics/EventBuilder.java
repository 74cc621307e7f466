/*
 * Collects event fields and parameters in two insertion-ordered maps, and each build() call turns
 * them into a new JSONObject. Many setters are aliases: setModule and module both write "module",
 * and setAction, action and setEventAction all write "action", so the last call for a key wins.
 * Enum values are stored by name(), so EventAction.Click is sent as the string "Click".
 */
package app.show.statistics;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Builds one analytics event: where it happened (module, category, page, element, ...), what was
 * done (the action) and its parameters. Each setter writes the field of its own name; the
 * parameters go under "params". build() gives the event as JSON, stamped with the time, ready
 * for EventTracker or EventSender.
 */
public class EventBuilder {
    /**
     * Iteration follows insertion order, and putting an existing key again changes its value but
     * keeps its place.
     */
    private final Map<String, Object> fields = new LinkedHashMap<>();
    private final Map<String, Object> params = new LinkedHashMap<>();

    /**
     * create and newBuilder behave the same: each returns a new, empty builder, so two events
     * never share maps.
     */
    public static EventBuilder create() {
        return new EventBuilder();
    }

    public static EventBuilder newBuilder() {
        return new EventBuilder();
    }

    /**
     * The single write path for every setter: an Enum becomes its name() string, and any other
     * value, null included, is stored as given.
     */
    private EventBuilder field(String name, Object value) {
        fields.put(name, value instanceof Enum ? ((Enum<?>) value).name() : value);
        return this;
    }

    public EventBuilder setModule(String module) { return field("module", module); }
    public EventBuilder module(String module) { return field("module", module); }
    public EventBuilder setCategory(String category) { return field("category", category); }
    public EventBuilder category(String category) { return field("category", category); }
    public EventBuilder setSubCategory(String subCategory) { return field("subCategory", subCategory); }
    public EventBuilder setSection(String section) { return field("section", section); }
    public EventBuilder setPage(String page) { return field("page", page); }
    public EventBuilder page(String page) { return field("page", page); }
    public EventBuilder setSubPage(String subPage) { return field("subPage", subPage); }
    public EventBuilder setElement(String element) { return field("element", element); }
    public EventBuilder element(String element) { return field("element", element); }
    public EventBuilder setElementType(String elementType) { return field("elementType", elementType); }
    public EventBuilder setLabel(String label) { return field("label", label); }
    public EventBuilder setTarget(String target) { return field("target", target); }
    public EventBuilder setTargetType(String targetType) { return field("targetType", targetType); }
    public EventBuilder setPosition(String position) { return field("position", position); }
    public EventBuilder setAttr(String attr) { return field("attr", attr); }
    public EventBuilder setSubType(String subType) { return field("subType", subType); }
    public EventBuilder setEvent(String event) { return field("event", event); }
    public EventBuilder setEventName(String eventName) { return field("eventName", eventName); }
    public EventBuilder setEventType(String eventType) { return field("eventType", eventType); }
    /**
     * The EventAction overload of setEventType is stored by name under "eventType"; setType writes
     * the separate key "type".
     */
    public EventBuilder setEventType(EventAction eventType) { return field("eventType", eventType); }
    public EventBuilder setType(EventAction type) { return field("type", type); }

    public EventBuilder setAction(EventAction action) { return field("action", action); }
    public EventBuilder setAction(String action) { return field("action", action); }
    public EventBuilder action(EventAction action) { return field("action", action); }
    /**
     * Writes the same "action" key as setAction, not a key of its own.
     */
    public EventBuilder setEventAction(EventAction action) { return field("action", action); }

    /** Adds a parameter; a later value under the same key replaces the earlier one. */
    public EventBuilder put(String key, Object value) {
        // Uses the same Enum-to-name conversion as field(), so EventAction values in params also
        // arrive as strings.
        params.put(key, value instanceof Enum ? ((Enum<?>) value).name() : value);
        return this;
    }

    public EventBuilder addParam(String key, Object value) { return put(key, value); }
    public EventBuilder putParam(String key, Object value) { return put(key, value); }
    public EventBuilder param(String key, Object value) { return put(key, value); }
    /**
     * The typed variants box the value and delegate to put; putInt("n", 3) stores Integer 3, which
     * is sent as the JSON number 3.
     */
    public EventBuilder putInt(String key, int value) { return put(key, value); }
    public EventBuilder putString(String key, String value) { return put(key, value); }
    public EventBuilder putBoolean(String key, boolean value) { return put(key, value); }

    /** The event as JSON: its fields, "params" and "time" (milliseconds since the epoch). */
    public JSONObject build() {
        JSONObject event = new JSONObject();
        try {
            // Fields are copied first; in Android's org.json, putting a null value removes the
            // key, so a field set to null is left out.
            for (Map.Entry<String, Object> entry : fields.entrySet()) {
                event.put(entry.getKey(), entry.getValue());
            }
            JSONObject paramsJson = new JSONObject();
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                paramsJson.put(entry.getKey(), entry.getValue());
            }
            // Written after the fields, so a field that was itself named "params" or "time" is
            // replaced here.
            event.put("params", paramsJson);
            // The stamp is taken at build() time, not when the builder was created, so building
            // twice gives two different stamps.
            event.put("time", System.currentTimeMillis());
        } catch (JSONException e) {
            // put throws for a null key or a non-finite number such as NaN; the exception is only
            // printed, and the returned event holds only what was put before it, possibly without
            // "params" or "time".
            e.printStackTrace();
        }
        return event;
    }
}
