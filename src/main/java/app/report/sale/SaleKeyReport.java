/*
 * Reports sale-key events: trigger clicks, trigger successes, the sale-key dialog's view and exit,
 * and charge clicks, all under module "SaleKeyAction". TriggerPage names where the sale key was
 * triggered. For trigger and success reports, its constant name becomes the event's page.
 * reportSaleKeyTrigger and reportSaleKeySuccess switch on the page and call a per-page private
 * helper. Each helper passes the same constant on to sendSaleKeyClick or sendSaleKeySuccess, and
 * the default branch calls that sender directly, so every branch sends the same event for a given
 * page. Trigger and success events share the TriggerSaleKey event name and differ only in action.
 */
package app.report.sale;

import app.show.statistics.EventAction;
import app.show.statistics.EventBuilder;
import app.core.statistics.EventName;
import app.core.statistics.EventSender;

public class SaleKeyReport {
    /**
     * Constant names are reported as strings via name(), so renaming a constant changes the page
     * or triggerPage value that is sent.
     */
    public enum TriggerPage{
        HtmlPage,
        RoomHalfHtmlView,
        RoomHalfHtmlDialog,
        RoomFullHtmlDialog,
        OneYuanKissAnchorDialog,
        UNKNOWN
    }

    public static void reportSaleKeyTrigger(int roomId,String saleKey,TriggerPage triggerPage) {
        // Switching on a null triggerPage throws NullPointerException before any event is built.
        switch ( triggerPage ) {
            case    HtmlPage:
                reportHtmlPageTrigger(roomId,saleKey);
                break;
            case    RoomHalfHtmlView:
                reportRoomHalfViewTrigger( roomId,saleKey );
                break;
            case    RoomHalfHtmlDialog:
                reportRoomHalfDialogTrigger( roomId,saleKey );
                break;
            case    RoomFullHtmlDialog:
                reportRoomFullDialogTrigger( roomId,saleKey );
                break;
            case    OneYuanKissAnchorDialog:
                reportOneYuanDialogTrigger( roomId,saleKey );
                break;
            // Among the current constants, only UNKNOWN reaches this branch, and it is reported
            // with page "UNKNOWN".
            default:
                sendSaleKeyClick( roomId,saleKey,triggerPage );
                break;
        }
    }
    /**
     * Each helper passes the constant of the case that calls it, so the result matches a direct
     * call to sendSaleKeyClick with that page.
     */
    private static void reportHtmlPageTrigger(int roomId,String saleKey) {
        sendSaleKeyClick( roomId,saleKey,TriggerPage.HtmlPage);
    }
    private static void reportOneYuanDialogTrigger(int roomId,String saleKey) {
        sendSaleKeyClick( roomId,saleKey,TriggerPage.OneYuanKissAnchorDialog);
    }
    private static void reportRoomFullDialogTrigger(int roomId,String saleKey) {
        sendSaleKeyClick( roomId,saleKey,TriggerPage.RoomFullHtmlDialog);
    }
    private static void reportRoomHalfDialogTrigger(int roomId,String saleKey) {
        sendSaleKeyClick( roomId,saleKey,TriggerPage.RoomHalfHtmlDialog);
    }
    private static void reportRoomHalfViewTrigger(int roomId,String saleKey) {
        sendSaleKeyClick( roomId,saleKey,TriggerPage.RoomHalfHtmlView);
    }
    private static void sendSaleKeyClick(int roomId, String saleKey, TriggerPage triggerPage) {
        EventBuilder event = EventBuilder.create();
        event.setModule("SaleKeyAction");
        // For example, RoomHalfHtmlView produces page "RoomHalfHtmlView".
        event.setPage(triggerPage.name());
        event.setEventName(EventName.TriggerSaleKey.name());
        event.setAction(EventAction.Click);
        event.put("roomId",roomId);
        event.put("saleKey",saleKey);
        EventSender.send(event.build());
    }


    public static void reportSaleKeySuccess(int roomId,String saleKey,TriggerPage triggerPage) {
        // This mirrors the trigger dispatch case for case and ends in sendSaleKeySuccess.
        switch ( triggerPage ) {
            case    HtmlPage:
                reportHtmlPageSuccess(roomId,saleKey);
                break;
            case    RoomHalfHtmlView:
                reportRoomHalfViewSuccess( roomId,saleKey );
                break;
            case    RoomHalfHtmlDialog:
                reportRoomHalfDialogSuccess( roomId,saleKey );
                break;
            case    RoomFullHtmlDialog:
                reportRoomFullDialogSuccess( roomId,saleKey );
                break;
            case    OneYuanKissAnchorDialog:
                reportOneYuanDialogSuccess( roomId,saleKey );
                break;
            default:
                sendSaleKeySuccess( roomId,saleKey,triggerPage );
                break;
        }
    }
    private static void reportHtmlPageSuccess(int roomId,String saleKey) {
        sendSaleKeySuccess( roomId,saleKey,TriggerPage.HtmlPage);
    }
    private static void reportOneYuanDialogSuccess(int roomId,String saleKey) {
        sendSaleKeySuccess( roomId,saleKey,TriggerPage.OneYuanKissAnchorDialog);
    }
    private static void reportRoomFullDialogSuccess(int roomId,String saleKey) {
        sendSaleKeySuccess( roomId,saleKey,TriggerPage.RoomFullHtmlDialog);
    }
    private static void reportRoomHalfDialogSuccess(int roomId,String saleKey) {
        sendSaleKeySuccess( roomId,saleKey,TriggerPage.RoomHalfHtmlDialog);
    }
    private static void reportRoomHalfViewSuccess(int roomId,String saleKey) {
        sendSaleKeySuccess( roomId,saleKey,TriggerPage.RoomHalfHtmlView);
    }
    private static void sendSaleKeySuccess(int roomId,String saleKey,TriggerPage triggerPage) {
        EventBuilder event = EventBuilder.create();
        event.setModule("SaleKeyAction");
        event.setPage(triggerPage.name());
        event.setEventName(EventName.TriggerSaleKey.name());
        // The Success action is the only thing that separates this event from the click sent by
        // sendSaleKeyClick.
        event.setAction(EventAction.Success);
        event.put("roomId",roomId);
        event.put("saleKey",saleKey);
        EventSender.send(event.build());
    }

    /**
     * The page is fixed to "SaleKeyDialog", and the trigger page moves into the "triggerPage"
     * field as its name. Product info goes under "text".
     */
    public static void reportSaleKeyExit(TriggerPage triggerPage, int roomId, String saleKey, String productInfo, int coinAmount) {
        EventBuilder event = EventBuilder.create();
        event.setModule("SaleKeyAction");
        event.setPage("SaleKeyDialog");
        event.setEventName(EventName.PageView.name());
        event.setAction(EventAction.Exit);
        event.put("triggerPage",triggerPage.name());
        event.put("roomId",roomId);
        event.put("saleKey",saleKey);
        event.put("text",productInfo);
        event.put("coinAmount",coinAmount);
        EventSender.send(event.build());
    }

    /**
     * This is the View counterpart of reportSaleKeyExit, with the same page, event name and field
     * keys.
     */
    public static void reportSaleKeyView(TriggerPage triggerPage, int roomId, String saleKey, String productInfo, int coinAmount) {
        EventBuilder event = EventBuilder.create();
        event.setModule("SaleKeyAction");
        event.setPage("SaleKeyDialog");
        event.setEventName(EventName.PageView.name());
        event.setAction(EventAction.View);
        event.put("triggerPage",triggerPage);
        event.put("roomId",roomId);
        event.put("saleKey",saleKey);
        event.put("text",productInfo);
        event.put("coinAmount",coinAmount);
        EventSender.send(event.build());
    }

    /**
     * This uses the Charge event name and replaces the text and coin amount with the chosen
     * productId.
     */
    public static void reportSaleKeyCharge(TriggerPage triggerPage, int roomId, String saleKey, int productId) {
        EventBuilder event = EventBuilder.create();
        event.setModule("SaleKeyAction");
        event.setPage("SaleKeyDialog");
        event.setEventName(EventName.Charge.name());
        event.setAction(EventAction.Click);
        event.put("triggerPage",triggerPage.name());
        event.put("roomId",roomId);
        event.put("saleKey",saleKey);
        event.put("productId",productId);
        EventSender.send(event.build());
    }
}
