/*
 * Reports clicks on VIP and audience lists in a room, one event per call. Each method sends
 * "roomid" (lowercase) and "uid". Each also turns an integer flag into a "channel" value of 2 when
 * the flag is 0, and 1 otherwise.
 */
package app.report.room;

import app.show.statistics.EventAction;
import app.show.statistics.EventBuilder;
import app.core.statistics.EventSender;

public class VipListReport {
    public static void reportVipAvatarClick(int uid, int nRoomId, int isAudienceOrVIP, int consumeLevel ) {
        EventBuilder event = EventBuilder.create();
        event.setModule("VIPList");
        event.setPage("RoomHome");
        event.setEventName("UserAvatar");
        event.setAction(EventAction.Click);
        event.put("roomid", nRoomId);
        event.put("uid", uid);
        // The consume level is reported under "subtype".
        event.put("subtype", consumeLevel );
        // For example, isAudienceOrVIP 0 gives channel 2, while 1 or any other non-zero value
        // gives channel 1.
        event.put("channel", isAudienceOrVIP == 0 ? 2 : 1 ) ;
        EventSender.send(event.build());
    }

    public static void reportVipListClick(int uid, int nRoomId, int isAudienceOrVIP, String eventString, String userExperience) {
        EventBuilder eventBuilder = EventBuilder.create();
        eventBuilder.setModule("VIPList");
        // Page and event name come straight from the caller's strings, so this method's event
        // identity is set entirely by its callers.
        eventBuilder.setPage(eventString);
        eventBuilder.setEventName(userExperience);
        eventBuilder.setAction(EventAction.Click);
        eventBuilder.put("roomid", nRoomId);
        eventBuilder.put("uid", uid);
        eventBuilder.put("channel", isAudienceOrVIP == 0 ? 2 : 1);
        EventSender.send(eventBuilder.build());
    }

    public static void reportAudienceClick(int uid, int nRoomId, int isVIP) {
        EventBuilder eventBuilder = EventBuilder.create();
        eventBuilder.setModule("Room");
        eventBuilder.setPage("RoomHome");
        // The event name checks isVIP == 1, but the channel checks isVIP == 0. For an isVIP of 2,
        // that gives event name "AudienceList" with channel 1.
        eventBuilder.setEventName(isVIP == 1 ? "VIPUser" : "AudienceList");
        eventBuilder.setAction(EventAction.Click);
        eventBuilder.put("roomid", nRoomId);
        eventBuilder.put("uid", uid);
        eventBuilder.put("channel", isVIP == 0 ? 2 : 1);
        EventSender.send(eventBuilder.build());
    }

    public static void reportTabsVipListClick(int uid, int nRoomId, int isAudienceOrVIP, int tab) {
        // map the selected tab to the reported subtype
        int type = 3;
        if (tab == 1) {
            type = 4;
        } else if (tab == 2) {
            type = 2;
        } else if (tab == 3) {
            type = 0;
        } else if (tab == 4) {
            type = 5;
        }
        EventBuilder eventBuilder = EventBuilder.create();
        eventBuilder.setModule("Room");
        eventBuilder.setPage("Tabs");
        eventBuilder.setEventName("VIPList");
        eventBuilder.setAction(EventAction.Click);
        eventBuilder.put("roomid", nRoomId);
        eventBuilder.put("uid", uid);
        eventBuilder.put("channel", isAudienceOrVIP == 0 ? 2 : 1);
        eventBuilder.put("subtype", type);
        EventSender.send(eventBuilder.build());
    }
}
