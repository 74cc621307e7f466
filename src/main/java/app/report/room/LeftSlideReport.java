/*
 * Sends left-slide panel analytics from the room home screen, one event per call. Each public
 * method creates a fresh EventBuilder and fills in the same module ("LeftSlide") and page
 * ("RoomHome"). It then sets its own event name and action, adds any payload fields, and passes
 * the built event to EventSender.send. The methods share no state, so they can be called in any
 * order.
 */
package app.report.room;

import app.show.statistics.EventAction;
import app.show.statistics.EventBuilder;
import app.core.statistics.EventSender;

public class LeftSlideReport {
    /**
     * The caller's item string goes unchanged into the "type" field, so callers decide what
     * categories appear there.
     */
    public static void reportActivityModuleClick(String item) {
        EventBuilder eventBuilder = EventBuilder.create();
        eventBuilder.setModule("LeftSlide");
        eventBuilder.setPage("RoomHome");
        eventBuilder.setEventName("ActivityModule");
        eventBuilder.setAction(EventAction.Click);
        eventBuilder.put("type", item);
        EventSender.send(eventBuilder.build());
    }

    /**
     * roomId is reported in the "roomId" field.
     */
    public static void reportFollowModuleClick(int roomId) {
        EventBuilder eventBuilder = EventBuilder.create();
        eventBuilder.setModule("LeftSlide");
        eventBuilder.setPage("RoomHome");
        eventBuilder.setEventName("FollowModule");
        eventBuilder.setAction(EventAction.Click);
        eventBuilder.put("roomId", roomId);
        EventSender.send(eventBuilder.build());
    }

    /**
     * roomId, gameCode and gameName go to the fields of the same names.
     */
    public static void reportGameModuleClick( int roomId,int gameCode, String gameName) {
        EventBuilder eventBuilder = EventBuilder.create();
        eventBuilder.setModule("LeftSlide");
        eventBuilder.setPage("RoomHome");
        eventBuilder.setEventName("GameModule");
        eventBuilder.setAction(EventAction.Click);
        eventBuilder.put("roomId", roomId);
        eventBuilder.put("gameCode", gameCode);
        eventBuilder.put("gameName", gameName );
        EventSender.send(eventBuilder.build());
    }

    /**
     * This has the same shape as reportFollowModuleClick, roomId included, and differs only in the
     * event name "RecommendModule".
     */
    public static void reportRecommendModuleClick(int roomId) {
        EventBuilder eventBuilder = EventBuilder.create();
        eventBuilder.setModule("LeftSlide");
        eventBuilder.setPage("RoomHome");
        eventBuilder.setEventName("RecommendModule");
        eventBuilder.setAction(EventAction.Click);
        eventBuilder.put("roomId", roomId);
        EventSender.send(eventBuilder.build());
    }

    /**
     * This is a View action with no payload fields, so the event carries only module, page, name
     * and action.
     */
    public static void reportGuidanceView() {
        EventBuilder event = EventBuilder.create();
        event.setModule("LeftSlide");
        event.setPage("RoomHome");
        event.setEventName("ShowGuidance");
        event.setAction(EventAction.View);
        EventSender.send(event.build());
    }

    /**
     * The caller's string is stored under the "event" key, and that key is also used by
     * reportTaskModuleClick for the task scene.
     */
    public static void reportLeftSlidePageView(String event) {
        EventBuilder eventBuilder = EventBuilder.create();
        eventBuilder.setModule("LeftSlide");
        eventBuilder.setPage("RoomHome");
        eventBuilder.setEventName("ShowLeftSlidePage");
        eventBuilder.setAction(EventAction.View);
        eventBuilder.put("event", event);
        EventSender.send(eventBuilder.build());
    }

    /**
     * This reuses the event name "FollowModule" from reportFollowModuleClick. The two differ only
     * in their payload: this one carries "desc" = "More" in place of a roomId.
     */
    public static void reportFollowMoreClick() {
        EventBuilder eventBuilder = EventBuilder.create();
        eventBuilder.setModule("LeftSlide");
        eventBuilder.setPage("RoomHome");
        eventBuilder.setEventName("FollowModule");
        eventBuilder.setAction(EventAction.Click);
        eventBuilder.put("desc", "More");
        EventSender.send(eventBuilder.build());
    }

    /**
     * This shares the event name "TaskModule" with reportTaskModuleClick. Here "desc" is the fixed
     * text "More", whereas that method puts the task status into "desc".
     */
    public static void reportTaskMoreClick() {
        EventBuilder eventBuilder = EventBuilder.create();
        eventBuilder.setModule("LeftSlide");
        eventBuilder.setPage("RoomHome");
        eventBuilder.setEventName("TaskModule");
        eventBuilder.setAction(EventAction.Click);
        eventBuilder.put("desc", "More");
        EventSender.send(eventBuilder.build());
    }

    /**
     * The parameter order does not follow the field order. newbieTaskStatus goes to "desc",
     * newbieTaskKey to "subtype", and newbieTaskScene to "event", so swapping arguments at a call
     * site silently moves values between fields.
     */
    public static void reportTaskModuleClick(
          final String newbieTaskStatus ,
          final String newbieTaskKey ,
          final String newbieTaskScene) {
        EventBuilder eventBuilder = EventBuilder.create();
        eventBuilder.setModule("LeftSlide");
        eventBuilder.setPage("RoomHome");
        eventBuilder.setEventName("TaskModule");
        eventBuilder.setAction(EventAction.Click);
        eventBuilder.put("subtype", newbieTaskKey );
        eventBuilder.put("desc", newbieTaskStatus );
        eventBuilder.put("event", newbieTaskScene );
        EventSender.send(eventBuilder.build());
    }
}
