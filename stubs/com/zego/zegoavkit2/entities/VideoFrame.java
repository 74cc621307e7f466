/*
 * Stand-in for the Zego live-streaming SDK (com.zego), which is not served. Live streaming is an
 * engine that is not rebuilt: a plain holder of one video frame's buffers and size.
 */
package com.zego.zegoavkit2.entities;

import java.nio.ByteBuffer;

public class VideoFrame {
    public ByteBuffer[] byteBuffers = new ByteBuffer[4];
    public int[] strides = new int[4];
    public int width;
    public int height;
}
