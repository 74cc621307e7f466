/*
 * Unchecked exception thrown by NinePatchChunk when a div count byte is zero or odd.
 */
package com.jalmeza.ninepatch;

/** 解析图片两条边拉伸方向错误 */
public class InvalidDivException extends RuntimeException {
	public InvalidDivException(String detailMessage) {
		super(detailMessage);
	}
}
