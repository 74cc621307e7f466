package com.alsania.show.utils;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Holds the room's registered ShowObservers, once each.
 */
public final class ShowObserverManager {
    private static final ShowObserverManager INSTANCE = new ShowObserverManager();

    private final CopyOnWriteArrayList<ShowObserver> observers = new CopyOnWriteArrayList<>();

    private ShowObserverManager() {
    }

    public static ShowObserverManager getInstance() {
        return INSTANCE;
    }

    public void registerObserver(ShowObserver observer) {
        if (observer != null) {
            observers.addIfAbsent(observer);
        }
    }
}
