/*
 * Carries a follow-related action and its argument array. getArgs returns the stored array itself,
 * so a change made through it is seen by every holder of the same event.
 */
package app.event;

public class FollowEvent {
    public enum FollowAction{FOLLOW,GET_TOP,CHANGE_MESSAGE_STATE,FOLLOW_LIST,FANS_LIST}

    private FollowAction type;
    private Object[] args;

    public FollowEvent(FollowAction type, Object...args) {
        this.type = type;
        this.args = args;
    }

    public FollowAction getType() {
        return type;
    }

    public Object[] getArgs() {
        return args;
    }
}
