/*
 * Null-tolerant helpers: clearList empties a list unless it is null, and closeCursor closes a
 * cursor only when it is non-null and still open.
 */
package com.alsania.utils;

import android.database.Cursor;

import java.util.List;

public class ResourceUtils {

    public static void clearList(List<?> list) {
        if (list != null) {
            list.clear();
        }
    }

    public static void closeCursor(Cursor cursor) {
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
    }
}
