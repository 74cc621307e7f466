/*
 * Carries a speak action and, optionally, SpeakData holding a flag and a user. The action-only
 * constructor leaves data null. The flag-only SpeakData constructor leaves user null. A reader
 * therefore has to null-check getData and then getUser before using the user. The flag is always
 * set by both SpeakData constructors, so it can be read whenever data is present.
 */
package app.event;

import com.alsania.show.bean.UserBean;

public class UserSpeakEvent {

    public enum SpeakAction {
        INIT, APPEND_USER, REMIND_SPEAK, NORMAL_SPEAK,
        SEND_COMMON_EMOJI, SEND_SPECIAL_EMOJI, HIDE_INPUT
    }

    public static class SpeakData {

        public SpeakData(boolean flag) {

            this.flag = flag;
        }

        public SpeakData(UserBean user, boolean flag) {
            this.user = user;
            this.flag = flag;
        }

        public UserBean getUser() {
            return user;
        }

        public boolean getFlag() {
            return flag;
        }

        private UserBean user;
        private boolean flag;
    }

    private SpeakAction type;
    private SpeakData data;

    public UserSpeakEvent(SpeakAction type) {
        this.type = type;
    }

    public UserSpeakEvent(SpeakAction type, SpeakData data) {
        this.type = type;
        this.data = data;
    }

    public SpeakData getData() {
        return data;
    }

    public SpeakAction getType() {
        return type;
    }

}
