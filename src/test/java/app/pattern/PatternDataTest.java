/*
 * Tests PatternData.parse on a 64-byte array in native byte order that pattern builds, with the
 * first three bytes varied by each test. The valid case must parse into the asserted divs, bounds
 * and values, and toBytes must write it back byte for byte. Changed first bytes must be rejected
 * with the asserted exceptions.
 */
package app.pattern;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PatternDataTest {

    /** Two horizontal points, one vertical point, two colours. */
    static byte[] pattern(byte header, byte xCount, byte yCount) {
        // 32+16+8+8 gives 64 bytes. Native order is used so the bytes that toBytes returns can be
        // compared with this array.
        ByteBuffer bb = ByteBuffer.allocate(32 + 16 + 8 + 8).order(ByteOrder.nativeOrder());
        bb.put(header).put(xCount).put(yCount).put((byte) 2);
        bb.putInt(0).putInt(0);
        bb.putInt(1).putInt(2).putInt(3).putInt(4);
        bb.putInt(0);
        bb.putInt(5).putInt(6).putInt(7).putInt(8);
        bb.putInt(9).putInt(10);
        bb.putInt(0xFFFF0000).putInt(0xFF0000FF);
        return bb.array();
    }

    @Test
    public void parsesPointsInTheirOrder() throws Exception {
        // Header 1 with counts 4 and 2 is the valid case. The round trip through toBytes must
        // return the same bytes.
        PatternData p = PatternData.parse(pattern((byte) 1, (byte) 4, (byte) 2));
        assertEquals(2, p.horizontalDivs.size());
        assertEquals(7, p.horizontalDivs.get(1).x);
        assertEquals(10, p.verticalDivs.get(0).y);
        assertEquals(2, p.bounds.right);
        assertEquals(3, p.bounds.top);
        assertEquals(0xFF0000FF, p.divValues[1]);
        assertArrayEquals(pattern((byte) 1, (byte) 4, (byte) 2), p.toBytes());
    }

    @Test
    public void rejectsAFalseHeaderAndOddOrEmptyDivCounts() {
        // Each call changes one byte from the valid case: header 0, then an x count of 0, then an
        // odd y count of 5.
        assertThrows(InvalidHeaderException.class, () -> PatternData.parse(pattern((byte) 0, (byte) 4, (byte) 2)));
        assertThrows(InvalidDivCountException.class, () -> PatternData.parse(pattern((byte) 1, (byte) 0, (byte) 2)));
        assertThrows(InvalidDivCountException.class, () -> PatternData.parse(pattern((byte) 1, (byte) 4, (byte) 5)));
    }
}
