package app.pattern;

import android.graphics.Rect;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;

/**
 * Data holder class which represents parsed 9patch bytes.
 */
public class PatternData implements Externalizable {

	/**
	 * Whether this content does not contains errors and can be applied.
	 */
	public boolean valid = true;

	/**
	 * List of horizontal div coordinates.
	 */
	public ArrayList<Point> horizontalDivs;

	/**
	 * List of vertical div coordinates.
	 */
	public ArrayList<Point> verticalDivs;

	/**
	 * Inner div coordinates.
	 */
	public Rect bounds;

	/**
	 * Div rgb values.
	 */
	public int divValues[];


	public PatternData() {
		bounds = new Rect();
	}

	/**
	 * A count byte holds twice the number of points, so it must be even and non-zero; e.g. 4 means
	 * two points.
	 */
	private static void checkDivCount(byte width) throws InvalidDivCountException {
		if (width == 0 || (width & 0x1) != 0) {
			throw new InvalidDivCountException("Div count should be aliquot 2 and more then 0, but was: " + width);
		}
	}

	/**
	 * Parses given array to 9patch structure.
	 *
	 * @param byteArray array that should be parsed
	 * @return parsed data
	 * @throws InvalidDivCountException if div counts used in given content are invalid
	 * @throws InvalidHeaderException if first byte values represents false
	 * @throws BufferUnderflowException if given array size does not contains enough data to be parsed
	 */
	public static PatternData parse(byte[] byteArray) throws InvalidDivCountException, InvalidHeaderException, BufferUnderflowException {

		// Native order matches toBytes, so bytes written on a host with the other byte order will
		// not parse the same.
		ByteBuffer buffer = ByteBuffer.wrap(byteArray).order(ByteOrder.nativeOrder());

		final PatternData pattern = new PatternData();
		// A zero first byte throws, so a returned instance always has valid set to true.
		pattern.valid = (buffer.get() != 0);

		if (!pattern.valid) {
			throw new InvalidHeaderException();
		}

		checkDivCount(buffer.get());
		checkDivCount(buffer.get());

		// The fourth byte gives the number of colour ints read at the end.
		pattern.divValues = new int[buffer.get()];

		// Two int fields are skipped; toBytes writes zeros in their place.
		buffer.getInt();
		buffer.getInt();

		// Bounds are stored as left, right, top, bottom, not in Rect's field order; toBytes must
		// keep the same order.
		pattern.bounds.left = buffer.getInt();
		pattern.bounds.right = buffer.getInt();
		pattern.bounds.top = buffer.getInt();
		pattern.bounds.bottom = buffer.getInt();

		// One more skipped int, written as zero by toBytes.
		buffer.getInt();

		// read div coordinates
		int divCount = byteArray[1] >> 1;
		// The point counts come from bytes 1 and 2 of the array, halved because each point takes
		// an x and a y.
		pattern.horizontalDivs = new ArrayList<>(divCount);
		readPoints(divCount, buffer, pattern.horizontalDivs);

		divCount = byteArray[2] >> 1;
		pattern.verticalDivs = new ArrayList<>(divCount);
		readPoints(divCount, buffer, pattern.verticalDivs);

		// read div sections rgb values
		for (int i = 0; i < pattern.divValues.length; i++) {
			pattern.divValues[i] = buffer.getInt();
		}

		return pattern;
	}

	private static void readPoints(int count, ByteBuffer buffer, ArrayList<Point> points) {
		for (int i = 0; i < count; ++i) {
			final Point p = new Point();
			p.x = buffer.getInt();
			p.y = buffer.getInt();
			points.add(p);
		}
	}

	/**
	 * Serialize this instance to bytes.
	 *
	 * @return byte representation of 9patch
	 */
	public byte[] toBytes() {
		// 32 fixed bytes: four single bytes plus seven ints. E.g. 2 horizontal points, 2 vertical
		// points and 9 colours give 32 + 16 + 16 + 36 = 100 bytes.
		int size = 32;
		size += 4 * 2 * horizontalDivs.size();    // x, y as 4-byte ints
		size += 4 * 2 * verticalDivs.size();
		size += 4 * divValues.length;

		ByteBuffer buffer = ByteBuffer.allocate(size).order(ByteOrder.nativeOrder());
		buffer.put(Integer.valueOf(1).byteValue());
		buffer.put(Integer.valueOf(horizontalDivs.size() * 2).byteValue());
		buffer.put(Integer.valueOf(verticalDivs.size() * 2).byteValue());
		buffer.put(Integer.valueOf(divValues.length).byteValue());

		buffer.putInt(0);

		buffer.putInt(0);

		// A null bounds is written as four zeros.
		if (bounds == null) {
			bounds = new Rect();
		}

		buffer.putInt(bounds.left); 	//outline paddings
		buffer.putInt(bounds.right);
		buffer.putInt(bounds.top);
		buffer.putInt(bounds.bottom);

		buffer.putInt(0);
		for (Point p : horizontalDivs) {
			buffer.putInt(p.x);
			buffer.putInt(p.y);
		}
		for (Point p : verticalDivs) {
			buffer.putInt(p.x);
			buffer.putInt(p.y);
		}
		for (int v : divValues) {
			buffer.putInt(v);
		}

		return buffer.array();
	}

	@Override
	public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
		int size = in.readInt();
		byte[] pattern = new byte[size];
		in.readFully(pattern);
		// A bad header or div count marks this instance invalid with empty divs; a short buffer's
		// BufferUnderflowException still propagates.
		try {
			PatternData o = parse(pattern);
			this.valid = o.valid;
			this.horizontalDivs = o.horizontalDivs;
			this.verticalDivs = o.verticalDivs;
			this.bounds = o.bounds;
			this.divValues = o.divValues;
		} catch (InvalidDivCountException | InvalidHeaderException ignored) {
			this.valid = false;
			this.horizontalDivs = new ArrayList<>();
			this.verticalDivs = new ArrayList<>();
			this.divValues = new int[0];
		}
	}

	@Override
	public void writeExternal(ObjectOutput out) throws IOException {
		byte[] bytes = toBytes();
		// The length prefix tells readExternal how many bytes to read before parsing.
		out.writeInt(bytes.length);
		out.write(bytes);
	}

}
