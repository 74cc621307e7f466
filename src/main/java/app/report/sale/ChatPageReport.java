/*
 * Sends a single click event when the quick-chat bar is hidden, tagged with module "Chat" and page
 * "ChatPage".
 */
package app.report.sale;

import app.show.statistics.EventAction;
import app.show.statistics.EventBuilder;
import app.core.statistics.EventSender;

public class ChatPageReport {
    public static void reportQuickChatHide() {
        EventBuilder event = EventBuilder.create();
        event.setModule("Chat");
        event.setPage("ChatPage");
        event.setEventName("HideQuickChat");
        event.setAction(EventAction.Click);
        EventSender.send(event.build());
    }
}
