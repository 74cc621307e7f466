/*
 * Carries a notice action about card data or anchor authentication, together with its arguments in
 * public, reassignable fields.
 */
package app.event;

public class NoticeEvent {

    public enum NoticeType {
        REFRESH_CARD_DATA, ANCHOR_AUTHENTICATION_STATUS,
        REPLACE_ANCHOR_AUTHENTICATION
    }

    public NoticeType type;
    public Object[] args;

    public NoticeEvent(NoticeType type, Object... args) {
        this.type = type;
        this.args = args;
    }
}
