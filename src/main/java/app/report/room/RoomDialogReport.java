/*
 * Reports room dialog and member-list events. The two dialog methods send event name "PageView" on
 * page "OneYuanKissAnchorDialog" and differ only in action (Exit or View). The user-list method
 * reports a View under module "RoomMember".
 */
package app.report.room;

import app.show.statistics.EventAction;
import app.show.statistics.EventBuilder;
import app.core.statistics.EventSender;

public class RoomDialogReport {

    public static void reportOneYuanDialogExit(int roomId ) {
        EventBuilder event = EventBuilder.create();
        event.setModule("Room");
        event.setPage("OneYuanKissAnchorDialog");
        event.setEventName("PageView");
        event.put("roomId", roomId );
        event.setAction(EventAction.Exit);
        EventSender.send(event.build());
    }

    public static void reportOneYuanDialogView(int roomId ) {
        EventBuilder event = EventBuilder.create();
        event.setModule("Room");
        event.setPage("OneYuanKissAnchorDialog");
        event.setEventName("PageView");
        event.put("roomId", roomId );
        event.setAction(EventAction.View);
        EventSender.send(event.build());
    }

    public static void reportRoomUserList(int roomId, String userList ) {
        EventBuilder event = EventBuilder.create();
        event.setModule("RoomMember");
        event.setPage("RoomHome");
        event.setEventName("UserList");
        event.setAction(EventAction.View);
        event.put("roomId", roomId );
        // The user list is sent as the caller's single string, so any list formatting is left to
        // the caller.
        event.put("users", userList);
        EventSender.send(event.build());
    }
}
