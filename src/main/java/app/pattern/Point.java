/*
 * Holds an x, y pair of ints that PatternData reads and writes as 4-byte values; its own
 * Externalizable form stores each coordinate as one signed byte, so only -128..127 round-trip.
 */
package app.pattern;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

public final class Point implements Externalizable {

	/**
	 * X coordinate.
	 */
	public int x;

	/**
	 * Y coordinate.
	 */
	public int y;

	@Override
	public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
		x = in.readByte();
		y = in.readByte();
	}

	@Override
	public void writeExternal(ObjectOutput out) throws IOException {
		out.writeByte(x);
		out.writeByte(y);
	}

}
