package app.show.statistics;

/**
 * What the user did in an analytics event. The name is sent as it is.
 */
public enum EventAction {
    Click,
    View,
    Browse,
    Exit,
    FlipUp,
    FlipDown,
    Success,
    Cancel,
    Status
}
