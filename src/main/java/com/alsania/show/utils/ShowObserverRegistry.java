/*
 * Static shortcut that passes an observer to the registerObserver method of the
 * ShowObserverManager instance.
 */
package com.alsania.show.utils;

/**
 * ShowObserver 注册帮助类
 */
public final class ShowObserverRegistry {
    public static void registerObserver(ShowObserver observer) {
        ShowObserverManager.getInstance().registerObserver(observer);
    }
}
