/*
 * Reports user-task notification clicks and views. Each public entry point uses its boolean to
 * choose page "Home" when true and "RoomHome" when false. It then calls one of four private
 * senders, which are identical except for page and action. The type and desc strings are sent as
 * given under keys of the same names.
 */
package app.report.sale;

import app.show.statistics.EventAction;
import app.show.statistics.EventBuilder;
import app.core.statistics.EventSender;

public class UserTaskReport {
    private static void sendHomeClick(String type, String desc) {
        EventBuilder event = EventBuilder.create();
        event.setModule("UserTaskNotification");
        event.setPage("Home");
        event.setEventName("UserTaskNotification");
        event.setAction(EventAction.Click);
        event.put("type", type);
        event.put("desc", desc);
        EventSender.send(event.build());
    }

    /**
     * The flag only selects the page. Module, event name and fields stay the same either way.
     */
    public static void reportUserTask(boolean isClickOnHome, String type, String desc) {
        if (isClickOnHome) {
            sendHomeClick(type, desc);
        } else {
            sendRoomHomeClick(type, desc);
        }
    }

    private static void sendRoomHomeClick(String type, String desc) {
        EventBuilder event = EventBuilder.create();
        event.setModule("UserTaskNotification");
        event.setPage("RoomHome");
        event.setEventName("UserTaskNotification");
        event.setAction(EventAction.Click);
        event.put("type", type);
        event.put("desc", desc);
        EventSender.send(event.build());
    }

    private static void sendHomeView(String type, String desc) {
        EventBuilder event = EventBuilder.create();
        event.setModule("UserTaskNotification");
        event.setPage("Home");
        event.setEventName("UserTaskNotification");
        event.setAction(EventAction.View);
        event.put("type", type);
        event.put("desc", desc);
        EventSender.send(event.build());
    }

    /**
     * This takes the same flag as reportUserTask, here choosing the page for a View event instead
     * of a Click.
     */
    public static void reportUserTaskView(boolean isClickOnHome, String type, String desc) {
        if (isClickOnHome) {
            sendHomeView(type, desc);
        } else {
            sendRoomHomeView(type, desc);
        }
    }

    private static void sendRoomHomeView(String type, String desc) {
        EventBuilder event = EventBuilder.create();
        event.setModule("UserTaskNotification");
        event.setPage("RoomHome");
        event.setEventName("UserTaskNotification");
        event.setAction(EventAction.View);
        event.put("type", type);
        event.put("desc", desc);
        EventSender.send(event.build());
    }
}
