/*
 * Stand-in for the video compressor's result (minified names; the library is not served):
 * c the file to send, b whether it is a temporary file made by the compressor.
 */
package com.vincent.videocompressor;

public class e_2 {
    public final String c;
    public final boolean b;

    public e_2(String path, boolean temporary) {
        this.c = path;
        this.b = temporary;
    }
}
