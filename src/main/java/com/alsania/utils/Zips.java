package com.alsania.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Unpacking of downloaded zips, shared by Utils and ZipDownloader.
 */
final class Zips {

    private Zips() {
    }

    /** Extracts a zip next to itself, into a folder named as the zip without ".zip"; null on failure. */
    static File unzip(File zipFile) {
        if (zipFile == null || !zipFile.exists()) {
            return null;
        }
        String name = zipFile.getName();
        int dot = name.toLowerCase(Locale.ROOT).lastIndexOf(".zip");
        File target = new File(zipFile.getParentFile(), dot > 0 ? name.substring(0, dot) : name + "_unzip");
        target.mkdirs();
        try (ZipInputStream zis = new ZipInputStream(new FileInputStream(zipFile))) {
            ZipEntry entry;
            byte[] buffer = new byte[8192];
            String root = target.getCanonicalPath() + File.separator;
            while ((entry = zis.getNextEntry()) != null) {
                File out = new File(target, entry.getName());
                if (!out.getCanonicalPath().startsWith(root)) {
                    continue; // an entry that climbs out of the folder is skipped
                }
                if (entry.isDirectory()) {
                    out.mkdirs();
                    continue;
                }
                out.getParentFile().mkdirs();
                try (OutputStream os = new FileOutputStream(out)) {
                    int n;
                    while ((n = zis.read(buffer)) > 0) {
                        os.write(buffer, 0, n);
                    }
                }
            }
        } catch (IOException e) {
            LogUtil.error("Zips", "unzip failed: " + zipFile, e);
            return null;
        }
        return target;
    }
}
