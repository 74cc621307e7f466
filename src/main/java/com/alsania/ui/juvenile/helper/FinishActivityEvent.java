package com.alsania.ui.juvenile.helper;

/**
 * Posted on the EventBus by the juvenile-mode screens. FINISH_ACTIVITY: juvenile mode was just
 * turned off, so the juvenile screens close (the home is started next). START_TIMER: the time-limit
 * password screen closed, so the juvenile hall starts counting the usage time again.
 */
public class FinishActivityEvent {

    public enum Action {
        FINISH_ACTIVITY,
        START_TIMER
    }

    private final Action type;

    public FinishActivityEvent(Action type) {
        this.type = type;
    }

    public Action getType() {
        return type;
    }
}
