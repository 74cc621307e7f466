package com.sjbase.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/** File helpers. */
public class FileUtils {

    /**
     * Copies the stream into the file (making its folder), through a temporary file so that a
     * failed copy leaves no half-written file. The stream is closed. Returns whether it worked.
     */
    public static boolean writeToFile(InputStream in, File file) {
        File dir = file.getParentFile();
        if (dir != null && !dir.exists() && !dir.mkdirs()) {
            try {
                if (in != null) in.close();
            } catch (IOException ignored) {
            }
            return false;
        }
        File tmp = new File(file.getPath() + ".tmp");
        try (InputStream is = in; OutputStream out = new FileOutputStream(tmp)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = is.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        } catch (IOException e) {
            tmp.delete();
            return false;
        }
        if (file.exists()) file.delete();
        return tmp.renameTo(file);
    }
}
