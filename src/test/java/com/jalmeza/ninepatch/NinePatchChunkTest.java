/*
 * Checks NinePatchChunk against the platform's nine-patch chunk layout. chunk builds an 84-byte
 * buffer in native byte order, parse reads it into divs, padding and colours, and toBytes must
 * give the same bytes back. Further tests feed in a bad header byte, an odd or zero div count and
 * a truncated buffer. The last test round-trips the object through writeExternal and readExternal,
 * including a stream whose chunk is bad.
 */
package com.jalmeza.ninepatch;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NinePatchChunkTest {

    /** A chunk as the platform lays it out: one horizontal and one vertical stretch, 9 colours. */
    static byte[] chunk(byte header, byte xDivs, byte yDivs) {
        // 84 bytes = 4 count bytes + 2 zero ints (8) + 4 padding ints (16) + 1 zero int (4) + 4
        // div ints (16) + 9 colour ints (36); native order matches how the platform stores the
        // chunk.
        ByteBuffer bb = ByteBuffer.allocate(84).order(ByteOrder.nativeOrder());
        // First comes the header byte, which the tests set to 1 for a valid chunk and 0 for a bad
        // one, then the x and y div counts, then the colour count 9.
        bb.put(header).put(xDivs).put(yDivs).put((byte) 9);
        bb.putInt(0).putInt(0);
        bb.putInt(3).putInt(4).putInt(5).putInt(6); // padding left, right, top, bottom
        bb.putInt(0);
        // Divs come as start/end pairs, so a count of 2 stands for one stretch area here.
        bb.putInt(10).putInt(20); // horizontal stretch
        bb.putInt(7).putInt(8);   // vertical stretch
        for (int i = 0; i < 9; i++) {
            bb.putInt(i == 4 ? 0xFF00FF00 : 1); // 1 = NO_COLOR
        }
        return bb.array();
    }

    @Test
    public void parsesDivsPaddingAndColours() throws Exception {
        NinePatchChunk c = NinePatchChunk.parse(chunk((byte) 1, (byte) 2, (byte) 2));
        // An x div count of 2 gives a single div, running from 10 to 20.
        assertEquals(1, c.horizontalDivs.size());
        assertEquals(10, c.horizontalDivs.get(0).start);
        assertEquals(20, c.horizontalDivs.get(0).end);
        assertEquals(7, c.verticalDivs.get(0).start);
        assertEquals(8, c.verticalDivs.get(0).end);
        assertEquals(3, c.padding.left);
        assertEquals(4, c.padding.right);
        assertEquals(5, c.padding.top);
        assertEquals(6, c.padding.bottom);
        assertEquals(0xFF00FF00, c.colors[4]);
        // toBytes must reproduce the input byte for byte, including byte order and the zero ints.
        assertArrayEquals(chunk((byte) 1, (byte) 2, (byte) 2), c.toBytes());
    }

    @Test
    public void rejectsBadHeaderDivCountsAndShortChunks() {
        assertThrows(InvalidNinePatchException.class, () -> NinePatchChunk.parse(chunk((byte) 0, (byte) 2, (byte) 2)));
        // An odd div count (3) or a zero count fails as an invalid div, while a header byte of 0
        // fails the whole chunk.
        assertThrows(InvalidDivException.class, () -> NinePatchChunk.parse(chunk((byte) 1, (byte) 3, (byte) 2)));
        assertThrows(InvalidDivException.class, () -> NinePatchChunk.parse(chunk((byte) 1, (byte) 2, (byte) 0)));
        byte[] whole = chunk((byte) 1, (byte) 2, (byte) 2);
        // Dropping the last 4 bytes cuts off the final colour int, so reading runs past the buffer
        // and fails with the buffer's own underflow exception, not a nine-patch one.
        byte[] cut = new byte[whole.length - 4];
        System.arraycopy(whole, 0, cut, 0, cut.length);
        assertThrows(BufferUnderflowException.class, () -> NinePatchChunk.parse(cut));
    }

    @Test
    public void externalizesAndKeepsFieldsOnABadChunk() throws Exception {
        NinePatchChunk source = NinePatchChunk.parse(chunk((byte) 1, (byte) 2, (byte) 2));
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            // What writeExternal writes is read back into a new, empty object, and the checked
            // values are the ones parse set.
            source.writeExternal(out);
        }
        NinePatchChunk read = new NinePatchChunk();
        try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray()))) {
            read.readExternal(in);
        }
        assertEquals(20, read.horizontalDivs.get(0).end);
        assertEquals(6, read.padding.bottom);

        byte[] bad = chunk((byte) 0, (byte) 2, (byte) 2);
        bytes = new ByteArrayOutputStream();
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            // The length and then the raw bytes of a chunk with header 0 are written, in the same
            // form that readExternal is given here.
            out.writeInt(bad.length);
            out.write(bad);
        }
        try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray()))) {
            read.readExternal(in);
        }
        // Reading the bad chunk into the same object neither throws nor clears it; the fields from
        // the earlier read stay in place.
        assertEquals(20, read.horizontalDivs.get(0).end);
    }
}
