/*
 * Stand-in for the SVGA player's (com.opensource.svgaplayer, not served) file parser. It reads both
 * SVGA formats on a worker thread: 1.x (a zip holding movie.spec JSON and PNG images) and 2.x (a
 * zlib-deflated protobuf MovieEntity: params 2 = {1 viewBoxWidth, 2 viewBoxHeight, 3 fps, 4 frames},
 * images 3 = map<string, bytes>). Sprites are skipped. Results come back on the main thread.
 */
package com.opensource.svgaplayer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.Inflater;
import java.util.zip.InflaterInputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Reads the whole stream into memory on one shared worker thread, so decodes run one after
 * another. A leading zip signature selects the 1.x path. Anything else is inflated and walked as
 * protobuf by the small Proto reader, which skips fields it does not need by their wire type. An
 * exception while opening or parsing, including a bad asset name, ends as onError on the main
 * thread, and a null callback just drops the result.
 */
public class SVGAParser {

    public interface ParseCompletion {
        void onComplete(SVGAVideoEntity videoItem);

        void onError();
    }

    private static final ExecutorService WORKER = Executors.newSingleThreadExecutor();
    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public SVGAParser(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public void decodeFromAssets(final String name, final ParseCompletion callback) {
        InputStream in;
        try {
            in = context.getAssets().open(name);
        } catch (IOException e) {
            deliver(null, callback);
            return;
        }
        decodeFromInputStream(in, name, callback, true);
    }

    /**
     * cacheKey is ignored and nothing is cached, unlike the library, which caches a decoded movie
     * under that key.
     */
    public void decodeFromInputStream(final InputStream inputStream, final String cacheKey,
                                      final ParseCompletion callback, final boolean closeInputStream) {
        WORKER.execute(new Runnable() {
            @Override
            public void run() {
                SVGAVideoEntity entity = null;
                try {
                    entity = parse(readAll(inputStream));
                } catch (Exception e) {
                    entity = null;
                } finally {
                    if (closeInputStream) {
                        try {
                            inputStream.close();
                        } catch (IOException ignored) {
                        }
                    }
                }
                deliver(entity, callback);
            }
        });
    }

    private void deliver(final SVGAVideoEntity entity, final ParseCompletion callback) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (callback == null) {
                    return;
                }
                if (entity != null) {
                    callback.onComplete(entity);
                } else {
                    callback.onError();
                }
            }
        });
    }

    static SVGAVideoEntity parse(byte[] data) throws Exception {
        if (data.length > 4 && data[0] == 'P' && data[1] == 'K' && data[2] == 3 && data[3] == 4) {
            return parseZip(data);
        }
        return parseProto(readAll(new InflaterInputStream(new ByteArrayInputStream(data), new Inflater())));
    }

    private static SVGAVideoEntity parseZip(byte[] data) throws Exception {
        Map<String, byte[]> files = new HashMap<>();
        ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(data));
        for (ZipEntry entry; (entry = zip.getNextEntry()) != null; ) {
            if (!entry.isDirectory()) {
                files.put(entry.getName().substring(entry.getName().lastIndexOf('/') + 1), readAll(zip));
            }
        }
        byte[] spec = files.get("movie.spec");
        if (spec == null) {
            throw new IOException("no movie.spec");
        }
        JSONObject json = new JSONObject(new String(spec, "UTF-8"));
        JSONObject movie = json.getJSONObject("movie");
        JSONObject viewBox = movie.optJSONObject("viewBox");
        SVGAVideoEntity entity = new SVGAVideoEntity(
                viewBox == null ? 0 : (float) viewBox.optDouble("width", 0),
                viewBox == null ? 0 : (float) viewBox.optDouble("height", 0),
                movie.optInt("fps", 20), movie.optInt("frames", 0));
        JSONObject images = json.optJSONObject("images");
        if (images != null) {
            for (Iterator<String> keys = images.keys(); keys.hasNext(); ) {
                String key = keys.next();
                byte[] png = files.get(images.optString(key) + ".png");
                if (png != null) {
                    entity.images.put(key, BitmapFactory.decodeByteArray(png, 0, png.length));
                }
            }
        }
        return entity;
    }

    private static SVGAVideoEntity parseProto(byte[] data) throws IOException {
        Proto movie = new Proto(data, 0, data.length);
        float width = 0, height = 0;
        int fps = 0, frames = 0;
        Map<String, Bitmap> images = new HashMap<>();
        while (movie.more()) {
            int key = (int) movie.varint();
            int field = key >>> 3;
            if (field == 2 && (key & 7) == 2) {
                Proto params = movie.message();
                while (params.more()) {
                    int pk = (int) params.varint();
                    switch (pk >>> 3) {
                        case 1: width = params.float32(pk); break;
                        case 2: height = params.float32(pk); break;
                        case 3: fps = (int) params.varint(); break;
                        case 4: frames = (int) params.varint(); break;
                        default: params.skip(pk);
                    }
                }
            } else if (field == 3 && (key & 7) == 2) {
                Proto entry = movie.message();
                String name = null;
                byte[] bytes = null;
                while (entry.more()) {
                    int ek = (int) entry.varint();
                    if ((ek >>> 3) == 1 && (ek & 7) == 2) {
                        name = new String(entry.bytes(), "UTF-8");
                    } else if ((ek >>> 3) == 2 && (ek & 7) == 2) {
                        bytes = entry.bytes();
                    } else {
                        entry.skip(ek);
                    }
                }
                if (name != null && bytes != null) {
                    images.put(name, BitmapFactory.decodeByteArray(bytes, 0, bytes.length));
                }
            } else {
                movie.skip(key);
            }
        }
        SVGAVideoEntity entity = new SVGAVideoEntity(width, height, fps, frames);
        entity.images.putAll(images);
        return entity;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    /** A protobuf wire-format reader over data[pos, end). */
    private static final class Proto {
        private final byte[] data;
        private int pos;
        private final int end;

        Proto(byte[] data, int pos, int end) {
            this.data = data;
            this.pos = pos;
            this.end = end;
        }

        boolean more() {
            return pos < end;
        }

        long varint() throws IOException {
            long value = 0;
            for (int shift = 0; shift < 64; shift += 7) {
                if (pos >= end) {
                    throw new IOException("truncated varint");
                }
                byte b = data[pos++];
                value |= (long) (b & 0x7f) << shift;
                if ((b & 0x80) == 0) {
                    return value;
                }
            }
            throw new IOException("bad varint");
        }

        byte[] bytes() throws IOException {
            int length = (int) varint();
            if (length < 0 || pos + length > end) {
                throw new IOException("truncated field");
            }
            byte[] out = new byte[length];
            System.arraycopy(data, pos, out, 0, length);
            pos += length;
            return out;
        }

        Proto message() throws IOException {
            int length = (int) varint();
            if (length < 0 || pos + length > end) {
                throw new IOException("truncated message");
            }
            Proto sub = new Proto(data, pos, pos + length);
            pos += length;
            return sub;
        }

        float float32(int key) throws IOException {
            if ((key & 7) != 5) {
                skip(key);
                return 0;
            }
            int bits = (data[pos] & 0xff) | (data[pos + 1] & 0xff) << 8 | (data[pos + 2] & 0xff) << 16 | (data[pos + 3] & 0xff) << 24;
            pos += 4;
            return Float.intBitsToFloat(bits);
        }

        void skip(int key) throws IOException {
            switch (key & 7) {
                case 0: varint(); break;
                case 1: pos += 8; break;
                case 2: {
                    int length = (int) varint();
                    pos += length;
                    break;
                }
                case 5: pos += 4; break;
                default: throw new IOException("bad wire type " + (key & 7));
            }
        }
    }
}
