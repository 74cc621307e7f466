package app.event;

/**
 * Service event that carries only an action.
 */
public class ServiceEvent {
    public enum ServiceAction {PULL_UP_CUSTOMER_SERVICE}

    public ServiceAction action;

    public ServiceEvent(ServiceAction action) {
        this.action = action;
    }

}
