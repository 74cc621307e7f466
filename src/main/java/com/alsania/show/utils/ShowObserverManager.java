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

    /** The viewer moved to another room: each registered part resets for it. */
    public void notifyRefresh() {
        for (ShowObserver observer : observers) {
            observer.onRefresh();
        }
    }

    /** The room closed: each registered part releases what it holds and is dropped. */
    public void notifyDestroy() {
        for (ShowObserver observer : observers) {
            observer.onDestroy();
        }
        observers.clear();
    }
}
