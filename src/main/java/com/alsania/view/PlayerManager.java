package com.alsania.view;

/**
 * Keeps whether a room's player is running in the small floating window (active) and whether
 * that window is on screen (showing). Rooms check it before starting their own stream.
 */
public class PlayerManager {
    private static final PlayerManager instance = new PlayerManager();
    private boolean active;
    private boolean showing;

    public static PlayerManager getInstance() {
        return instance;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
        if (!active) showing = false;
    }

    public boolean isShowing() {
        return showing;
    }

    public void setShowing(boolean showing) {
        this.showing = showing;
    }
}
