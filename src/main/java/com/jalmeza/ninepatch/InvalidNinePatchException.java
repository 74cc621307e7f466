/*
 * Unchecked exception with no message, thrown by NinePatchChunk.parse when the chunk's first byte
 * is zero.
 */
package com.jalmeza.ninepatch;

public class InvalidNinePatchException extends RuntimeException {
	public InvalidNinePatchException() {
	}
}
