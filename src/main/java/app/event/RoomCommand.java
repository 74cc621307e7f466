/*
 * Carries a room action along with either a varargs argument array or a PayloadValue that holds
 * one int. The two constructors are exclusive: the varargs form leaves payload null, and the
 * PayloadValue form leaves args null. A reader must know which form a given action is sent with
 * before it reads args or getPayload. Passing a single PayloadValue selects the second
 * constructor, while any other single object is collected into args.
 */
package app.event;

public class RoomCommand {
    public enum RoomAction {
        SEND_IQ, CHANGE_POSTER_STATE,
        SEND_PRIVILEGE_REQUEST,
        CHANGE_PLAYER_ORIENTATION, CHANGE_PLAYER_3D,
        RELATION_CHANGE_STATE,
        SOFT_INPUT, SHOW_TOP, HIDE_TOP, EMOJIOPEN, EMOJICLOSE,UPDATE_LIGHT_MODEL,
        HIDE_CHEST_BOX_DIALOG, SWITCH_TO_PUBLIC_TALK, SET_DIALOG_HEIGHT,
        UPDATE_AUDIENCE_COUNT, ADJUST_PK_CONTAINER_HEIGHT, UPDATE_PK_RELATING_LAYOUT,
        UPDATE_BANNER_LAYOUT, UPDATE_FOLLOW_STATUS, SHOW_STAMP_DIALOG, SHOW_BOTTOM,
        SHOW_DIALOG, DISMISS_DIALOG, HIDE_BOTTOM, UPDATE_MSG, SHOW_BEAUTY_SETTING,
        ENTER_ROOM, SEND_START_OF, SEND_STOP_OF, SHOW_RED_PACKET_DIALOG,
        RESUME_MINIMIZED_GAME, ON_GAME_CLOSED, SHOW_PACK_DIALOG,
        SHOW_GIFT_DIALOG, UPDATE_PK_MESSAGE_DOT_STATUS, GET_EXTRA_INFO,
        CLOSE_VIP_DIALOG, POSTER_VISIBLE_CHANGE, CLOSE_GIFT_DIALOG,
        FOLLOW, SHOW_GIFT_TIP,SHOW_DARK_LIGHT_MODE
    }

    /**
     * Wraps one int read through getValue; the no-argument constructor leaves it at 0.
     */
    public static class PayloadValue {

        public PayloadValue(int value){
            this.value = value;
        }

        public PayloadValue() {

        }

        public PayloadValue(int value, int value2) {
            this.value = value;
        }

        private int value;

        public int getValue() {
            return value;
        }
    }

    public RoomAction type;
    public Object[] args;
    /**
     * Private and reachable only through getPayload, unlike type and args, which are public
     * fields.
     */
    private PayloadValue payload;

    public RoomCommand(RoomAction type, Object... args) {
        this.type = type;
        this.args = args;
    }

    public RoomCommand(RoomAction type, PayloadValue payload) {
        this.type = type;
        this.payload = payload;
    }

    public PayloadValue getPayload() {
        return payload;
    }

}
