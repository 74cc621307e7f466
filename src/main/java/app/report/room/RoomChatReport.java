/*
 * Reports chat actions in a room. Most events use module "Chat" and page "RoomHome", and each
 * public method builds and sends one event. Quick-chat sends go from reportQuickChat through one
 * of two private wrappers into sendQuickChat. Only that path adds the fromMoreList flag, so the
 * wrapper chosen decides the flag's value.
 */
package app.report.room;

import app.show.statistics.EventAction;
import app.show.statistics.EventBuilder;
import app.core.statistics.EventSender;

public class RoomChatReport {
    public static void reportRoomHideQuickChat() {
        EventBuilder event = EventBuilder.create();
        event.setModule("Chat");
        event.setPage("RoomHome");
        event.setEventName("HideQuickChat");
        event.setAction(EventAction.Click);
        EventSender.send(event.build());
    }

    public static void reportQuickChatUnattractive(int roomId ) {
        EventBuilder event = EventBuilder.create();
        event.setModule("Chat");
        event.setPage("RoomHome");
        event.setEventName("QuickChatUnattractive");
        // This uses the Status action rather than Click or View, so the event reports a state,
        // tagged with the room id.
        event.setAction(EventAction.Status );
        event.put("roomId", roomId );
        EventSender.send(event.build());
    }

    public static void reportChatBubbleClick(int isMine) {
        EventBuilder event = EventBuilder.create();
        // An isMine value of 0 selects module "Room", and any other value, including negatives,
        // selects "Me". For example, isMine 1 gives "Me".
        event.setModule(isMine == 0 ? "Room" : "Me");
        event.setPage("ChatBubble");
        event.setEventName("ChatBubble");
        event.setAction(EventAction.Click);
        EventSender.send(event.build());
    }

    public static void reportSendChat(int roomId, int chatMode) {
        EventBuilder event = EventBuilder.create();
        event.setModule("Chat");
        event.setPage("RoomHome");
        event.setEventName("SendChat");
        event.setAction(EventAction.Click);
        event.put("roomId",roomId);
        // The chat mode is reported under the generic "type" key, and the same key is used by the
        // other send reports in this file.
        event.put("type",chatMode);
        EventSender.send(event.build());
    }

    public static void reportSendQuickChatGuide(int roomId, String message, int chatMode) {
        EventBuilder event = EventBuilder.create();
        event.setModule("Chat");
        event.setPage("RoomHome");
        event.setEventName("SendQuickChatGuideMsg");
        event.setAction(EventAction.Click);
        event.put("roomId",roomId);
        event.put("message",message);
        event.put("type",chatMode);
        EventSender.send(event.build());
    }

    /**
     * This wrapper fixes fromMoreList to true.
     */
    private static void sendQuickChatFromMore(int roomId, String message, int chatMode) {
        sendQuickChat(roomId, message, true, chatMode );
    }

    private static void sendQuickChatPlain(int roomId, String message, int chatMode) {
        sendQuickChat(roomId, message, false, chatMode );
    }

    /**
     * The boolean maps inversely onto the flag. For example, true goes to sendQuickChatPlain and
     * sends fromMoreList=false, while false sends fromMoreList=true.
     */
    public static void reportQuickChat(int roomId, String message, boolean isMineOrAudience, int chatMode) {
        if ( isMineOrAudience ) {
            sendQuickChatPlain( roomId,message,chatMode );
        } else {
            sendQuickChatFromMore( roomId,message,chatMode);
        }
    }

    private static void sendQuickChat(int roomId,String message,boolean fromMoreList, int chatMode) {
        EventBuilder event = EventBuilder.create();
        event.setModule("Chat");
        event.setPage("RoomHome");
        event.setEventName("SendQuickChat");
        event.setAction(EventAction.Click);
        event.put("roomId",roomId);
        event.put("message", message);
        // The boolean is put directly as the field value.
        event.put("fromMoreList", fromMoreList);
        event.put("type",chatMode);
        EventSender.send(event.build());
    }

    public static void reportMoreQuickChatView(int roomId) {
        EventBuilder event = EventBuilder.create();
        event.setModule("Chat");
        // This uses its own page, "RoomMoreQuickChat", with the generic "PageView" event name.
        event.setPage("RoomMoreQuickChat");
        event.setEventName("PageView");
        event.setAction(EventAction.View);
        event.put("roomId",roomId);
        EventSender.send(event.build());
    }
}
