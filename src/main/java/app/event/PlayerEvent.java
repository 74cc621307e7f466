/*
 * Carries a player action with optional arguments in public fields. The action-only constructor is
 * chosen for a single-argument call, which leaves args null.
 */
package app.event;

public class PlayerEvent {

    public enum PlayerAction {
        INIT_AND_PLAY, SET_LIVE_STATUS_AND_GET_MEDIA, SET_ROOM_THEME, GET_ALBUM,
        REFRESH_VIDEO, STOP_AUDIO, START_PK, STOP_PK
    }

    public PlayerAction action;
    public Object[] args;

    public PlayerEvent(PlayerAction action, Object... args) {
        this.action = action;
        this.args = args;
    }
    public PlayerEvent(PlayerAction action) {
        this.action = action;
    }
}
