/*
 * Holds one process-wide PhotoInfo list behind synchronized static accessors; the reference is
 * stored and returned as given.
 */
package com.alsania.ui;

import com.alsania.domain.PhotoInfo;

import java.util.List;

public final class SharedListHolder {
    private static List<PhotoInfo> items;

    public synchronized static List<PhotoInfo> getItems() {
        return items;
    }

    public synchronized static void setItems(List<PhotoInfo> items) {
        SharedListHolder.items = items;
    }
}
