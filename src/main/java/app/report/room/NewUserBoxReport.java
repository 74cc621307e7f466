/*
 * Reports new-user box interactions in a room, reading the box details from a BeanItem. Every
 * method does nothing when the item is null, and otherwise sends one event under module "Room",
 * page "NewUserBox". The exit and view reports send the same event name and fields and differ only
 * in their action. The get and rule reports use their own event names and smaller field sets.
 */
package app.report.room;

import com.alsania.domain.BeanItem;

import app.show.statistics.EventAction;
import app.show.statistics.EventBuilder;
import app.core.statistics.EventSender;

public class NewUserBoxReport {

    public static void reportNewUserBoxExit(BeanItem domain, int roomId) {
        // A null item means no event is sent and nothing is thrown, so callers may pass a missing
        // item without checking it.
        if (domain != null) {
            EventBuilder event = EventBuilder.create();
            event.setModule("Room");
            event.setPage("NewUserBox");
            event.setEventName("NewUserBox");
            event.setAction(EventAction.Exit);
            event.put("roomId", roomId);
            // Field keys are sent exactly as written, with mixed casing ("Boxid", "chestStatus"),
            // so changing the spelling or case changes the reported field.
            event.put("Boxid", domain.getBoxId() );
            event.put("chestStatus", domain.getChestStatus() );
            // The gift id goes under "chestGiftId" here and in the view report, but under "Giftid"
            // in reportNewUserBoxGet.
            event.put("chestGiftId", domain.getGiftId() );
            event.put("time", domain.getTime() );
            EventSender.send(event.build());
        }
    }

    public static void reportNewUserBoxGet(BeanItem domain, int roomId) {
        if (domain != null) {
            EventBuilder event = EventBuilder.create();
            event.setModule("Room");
            event.setPage("NewUserBox");
            event.setEventName("Get");
            event.setAction(EventAction.Click);
            event.put("roomId", roomId);
            // Only this report includes the item's display order.
            event.put("DisplayOrder", domain.getDisplayOrder() );
            event.put("Boxid", domain.getBoxId());
            event.put("Giftid", domain.getGiftId() );
            EventSender.send(event.build());
        }
    }

    public static void reportNewUserBoxView(BeanItem domain, int roomId) {
        if (domain != null) {
            EventBuilder event = EventBuilder.create();
            event.setModule("Room");
            event.setPage("NewUserBox");
            event.setEventName("NewUserBox");
            event.setAction(EventAction.View);
            event.put("roomId", roomId);
            event.put("Boxid", domain.getBoxId() );
            event.put("chestStatus", domain.getChestStatus() );
            event.put("chestGiftId", domain.getGiftId() );
            event.put("time", domain.getTime() );
            EventSender.send(event.build());
        }
    }

    /**
     * This sends just the room and box id for a click on the box rules.
     */
    public static void reportNewUserBoxRule(BeanItem domain, int roomId) {
        if (domain != null) {
            EventBuilder event = EventBuilder.create();
            event.setModule("Room");
            event.setPage("NewUserBox");
            event.setEventName("Rule");
            event.setAction(EventAction.Click);
            event.put("roomId", roomId);
            event.put("Boxid", domain.getBoxId() );
            EventSender.send(event.build());
        }
    }
}
