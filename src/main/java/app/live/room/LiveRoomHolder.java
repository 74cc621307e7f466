/*
 * Lazily creates the single ZegoLiveRoom shared by the player and the publisher, and tears it down
 * on release so the next getRoom builds a fresh one.
 */
package app.live.room;

import com.zego.zegoliveroom.ZegoLiveRoom;

/**
 * Holds the one live room shared by the player and the publisher.
 */
public class LiveRoomHolder {
    /**
     * volatile makes the double-checked lock in get safe: a thread that sees a non-null instance
     * also sees it fully built.
     */
    private static volatile LiveRoomHolder sInstance;
    private ZegoLiveRoom room;

    private LiveRoomHolder() {
    }

    public static LiveRoomHolder get() {
        if (sInstance == null) {
            synchronized (LiveRoomHolder.class) {
                if (sInstance == null) {
                    sInstance = new LiveRoomHolder();
                }
            }
        }
        return sInstance;
    }

    public synchronized ZegoLiveRoom getRoom() {
        if (room == null) {
            room = new ZegoLiveRoom();
        }
        return room;
    }

    /**
     * Logs out and uninitializes the room before dropping it; getRoom after this creates a new,
     * uninitialized room.
     */
    public synchronized void release() {
        if (room != null) {
            room.logoutRoom();
            room.unInitSDK();
            room = null;
        }
    }
}
