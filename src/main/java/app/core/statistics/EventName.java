package app.core.statistics;

/**
 * Event names shared by several reports. The name is sent as it is.
 */
public enum EventName {
    TriggerSaleKey,
    PageView,
    Charge
}
