/*
 * Keeps an Area list, a count and a name in unsynchronized static fields with plain getters and
 * setters. Until they are set, they read as null, 0 and null.
 */
package com.alsania.ui;

import com.alsania.domain.Area;

import java.util.List;

public class StaticStore {
    private static List<Area> items;
    private static int count;
    private static String name;

    public static List<Area> getItems() {
        return items;
    }

    public static int getCount() {
        return count;
    }

    public static String getName() {
        return name;
    }

    public static void setItems(List<Area> items) {
        StaticStore.items = items;
    }

    public static void setCount(int count) {
        StaticStore.count = count;
    }

    public static void setName(String name) {
        StaticStore.name = name;
    }
}
