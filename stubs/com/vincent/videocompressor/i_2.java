/*
 * Stand-in for the video compressor (minified names; the library is not served). No encoder
 * runs here: a(path, size, listener) hands back the original file, not a temporary copy, or
 * reports failure when the file is missing; b() cancels nothing because nothing runs.
 */
package com.vincent.videocompressor;

import java.io.File;

public class i_2 {

    public interface b_2 {
        void a(e_2 result);

        void b();
    }

    public static void a(String path, long size, b_2 listener) {
        if (listener == null) {
            return;
        }
        if (path != null && new File(path).isFile()) {
            listener.a(new e_2(path, false));
        } else {
            listener.b();
        }
    }

    public static void b() {
    }
}
