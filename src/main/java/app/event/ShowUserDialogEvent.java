/*
 * Carries a gift command and a user wrapped in UserData. The only constructor takes both, so data
 * is null only when a caller passes null. UserData keeps the UserBean reference it was given and
 * offers no way to replace it. Both the command and the data have only getters and are fixed at
 * construction.
 */
package app.event;

import com.alsania.show.bean.UserBean;

public class ShowUserDialogEvent {
    public static class UserData {
        public UserData(UserBean user) {
            this.user = user;
        }
        public UserBean getUser() {
            return user;
        }
        private UserBean user;
    }

    public enum GiftCommand {
        SHOW_DIALOG, GIFT_SELECTED, PACK_GIFT_SELECTED, INIT_GIFT_DATA
    }

    private GiftCommand type;
    private UserData data;

    public ShowUserDialogEvent(GiftCommand type, UserData data) {
        this.type = type;
        this.data = data;
    }

    public UserData getData() {
        return data;
    }

    public GiftCommand getType() {
        return type;
    }

}
