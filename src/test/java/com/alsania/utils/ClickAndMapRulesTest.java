/*
 * Exercises two small helpers. The first is RepeatClickGuard, whose isDuplicate reports a second
 * call for the same id within 200 ms as a duplicate, keeps each id separate, and allows the id
 * again once the main looper's clock has moved on. The second is MapValueUtils, which reads
 * numbers leniently and falls back to the given default.
 */
package com.alsania.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ClickAndMapRulesTest {

    @Test
    public void secondTapWithin200msIsDuplicateThenAllowedAgain() {
        // The first call for id 42 is not a duplicate.
        assertFalse(RepeatClickGuard.get(42).isDuplicate());
        // Any guard object for the same id sees the first tap.
        assertTrue(RepeatClickGuard.get(42).isDuplicate());
        // Id 43 has its own record, so 42's tap does not mark it.
        assertFalse(RepeatClickGuard.get(43).isDuplicate());

        // Advancing the paused main looper by 200 ms is enough to clear id 42, so the guard's time
        // follows the clock this moves.
        shadowOf(Looper.getMainLooper()).idleFor(200, TimeUnit.MILLISECONDS);
        assertFalse(RepeatClickGuard.get(42).isDuplicate());
    }

    @Test
    public void mapValuesAreReadLeniently() {
        HashMap<String, Object> map = new HashMap<>();
        map.put("count", "12.9");
        map.put("level", 7L);
        map.put("name", 5);
        map.put("bad", "x");

        // The string "12.9" is parsed and truncated to 12, and a Long 7 becomes 7.
        assertEquals(12, MapValueUtils.getInt(map, "count", -1));
        assertEquals(7, MapValueUtils.getInt(map, "level", -1));
        // Both an unparsable "x" and an absent key fall back to the default, -1.
        assertEquals(-1, MapValueUtils.getInt(map, "bad", -1));
        assertEquals(-1, MapValueUtils.getInt(map, "", -1));
        // Only strings count as strings.
        assertEquals("", MapValueUtils.getString(map, "name"));
        // A String value is returned as it stands.
        assertEquals("x", MapValueUtils.getString(map, "bad"));
    }
}
