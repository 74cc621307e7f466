/*
 * Reads and writes the binary nine-patch chunk an Android bitmap carries. The layout is a flag
 * byte, then horizontal, vertical and color count bytes, then two skipped ints, four padding ints
 * and one skipped int, then start/end int pairs for each div and one int per color, all in native
 * byte order. parse builds a new instance from a byte array, and toBytes writes the fields back in
 * the same layout. Java serialization goes through both as a length-prefixed byte array.
 */
package com.jalmeza.ninepatch;

import android.graphics.Rect;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;

/** <pre>
 * 横向 第一个拉伸区域的开始位置  离左边间距   第一个拉伸区域的结束位置  离左边间距   第二个拉伸区域的开始位置  离左边间距   第二个拉伸区域的结束位置  离左边间距
 * 竖向 第一个拉伸区域的开始位置  离上边间距   第一个拉伸区域的结束位置  离上边间距   第二个拉伸区域的开始位置  离上边间距   第二个拉伸区域的结束位置  离上边间距
 * </pre>
 */
public class NinePatchChunk implements Externalizable {
	public ArrayList<Div> horizontalDivs;
	public ArrayList<Div> verticalDivs;
	public Rect padding;
	public int[] colors;
	/**
	 * parse sets this false only when the flag byte is zero, and then it throws, so a returned
	 * chunk always has it true.
	 */
	public boolean valid = true;

	public NinePatchChunk() {
		padding = new Rect();
	}

	/**
	 * The byte counts coordinates, not divs, so it must be even and nonzero: 4 means two divs,
	 * while 0 or 3 throw.
	 */
	private static void checkDivCount(byte length) throws InvalidDivException {
		if (length == 0 || (length & 0x01) != 0) {
			throw new InvalidDivException("Div count should be aliquot 2 and more then 0, but was: " + length);
		}
	}

	public static NinePatchChunk parse(byte[] chunkArr) throws InvalidDivException, InvalidNinePatchException,
			BufferUnderflowException {
		// Native order must match the order toBytes uses, or the ints would be read byte-swapped.
		ByteBuffer bb = ByteBuffer.wrap(chunkArr).order(ByteOrder.nativeOrder());
		NinePatchChunk chunk = new NinePatchChunk();
		chunk.valid = bb.get() != (byte) 0x0;
		if (!chunk.valid) {
			throw new InvalidNinePatchException();
		}
		byte length = bb.get();
		NinePatchChunk.checkDivCount(length);
		// Halving turns the coordinate count into a div count, for example 4 into 2.
		final int horCount = length >> 1;//第一个拉伸区域的开始位置  第一个拉伸区域的结束位置  第二个拉伸区域的开始位置  第二个拉伸区域的结束位置  四个坐标数值  所以/2
		length = bb.get();
		NinePatchChunk.checkDivCount(length);
		final int vertCount = length >> 1;
		chunk.colors = new int[bb.get()];
		// These two ints are ignored here; toBytes writes zeros in their place.
		bb.getInt();// skip
		bb.getInt();// skip
		// Padding is stored as left, right, top, bottom, which is not Rect's usual field order.
		chunk.padding.left = bb.getInt();
		chunk.padding.right = bb.getInt();
		chunk.padding.top = bb.getInt();
		chunk.padding.bottom = bb.getInt();
		// Another ignored int, written as 0 by toBytes.
		bb.getInt();// skip
		chunk.horizontalDivs = new ArrayList<Div>(horCount);
		NinePatchChunk.readDivs(horCount, bb, chunk.horizontalDivs);
		chunk.verticalDivs = new ArrayList<Div>(vertCount);
		NinePatchChunk.readDivs(vertCount, bb, chunk.verticalDivs);
		for (int i = 0; i < chunk.colors.length; i++) {
			chunk.colors[i] = bb.getInt();
		}
		return chunk;
	}

	/**
	 * Reads count start/end pairs in sequence, advancing the shared buffer; a buffer that is too
	 * short throws BufferUnderflowException.
	 */
	private static void readDivs(int count, ByteBuffer bb, ArrayList<Div> list) {
		for (int i = 0; i < count; i++) {
			Div d = new Div();
			d.start = bb.getInt();
			d.end = bb.getInt();
			list.add(d);
		}
	}

	public byte[] toBytes() {
		// The header is 4 count/flag bytes, 8 skipped bytes, 16 padding bytes and 4 skipped bytes,
		// 32 in all, plus 8 bytes per div and 4 per color. For example, one div each way and two
		// colors gives 32 + 8 + 8 + 8 = 56.
		ByteBuffer bb = ByteBuffer.allocate(
				1 + 1 + 1 + 1 + 4 + 4 + 16 + 4
				+ horizontalDivs.size() * 2 * 4 + verticalDivs.size() * 2 * 4 + colors.length * 4).order(
				ByteOrder.nativeOrder());
		// The flag is always written as 1, so parse accepts the output.
		bb.put(Integer.valueOf(1).byteValue());
		bb.put(Integer.valueOf(horizontalDivs.size() * 2).byteValue());
		bb.put(Integer.valueOf(verticalDivs.size() * 2).byteValue());
		bb.put(Integer.valueOf(colors.length).byteValue());
		bb.putInt(0);
		bb.putInt(0);
		// A null padding is replaced with an empty Rect, which also changes this object's field,
		// so four zeros are written.
		if (padding == null) {
			padding = new Rect();
		}
		bb.putInt(padding.left);// padding
		bb.putInt(padding.right);// padding
		bb.putInt(padding.top);// padding
		bb.putInt(padding.bottom);// padding
		bb.putInt(0);
		for (Div div : horizontalDivs) {
			bb.putInt(div.start);
			bb.putInt(div.end);
		}
		for (Div div : verticalDivs) {
			bb.putInt(div.start);
			bb.putInt(div.end);
		}
		for (int i : colors) {
			bb.putInt(i);
		}
		return bb.array();
	}

	@Override
	public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
		// Reads the length prefix that writeExternal wrote, then the chunk bytes.
		byte[] arr = new byte[in.readInt()];
		in.read(arr);
		// Invalid flag or div counts are swallowed and this object keeps its current fields, which
		// after the no-arg constructor means an empty padding and null lists.
		// BufferUnderflowException is not caught and propagates.
		try {
			NinePatchChunk chunk = NinePatchChunk.parse(arr);
			valid = chunk.valid;
			horizontalDivs = chunk.horizontalDivs;
			verticalDivs = chunk.verticalDivs;
			padding = chunk.padding;
			colors = chunk.colors;
		} catch (InvalidDivException e) {
		} catch (InvalidNinePatchException e) {
		}
	}

	@Override
	public void writeExternal(ObjectOutput out) throws IOException {
		// Writes a length prefix so readExternal knows how many bytes to read.
		byte[] arr = toBytes();
		out.writeInt(arr.length);
		out.write(arr);
	}
}
