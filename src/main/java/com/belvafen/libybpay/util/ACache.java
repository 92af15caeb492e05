/*
 * Stores strings as UTF-8 files in an ACache folder under the context's cache directory, one file
 * per key, named by the key's hashCode. get keeps one instance per folder path in a static map, so
 * every caller with that path shares one object and its lock. put, getAsString and clear are
 * synchronized on that object. A null value deletes the file, and a missing file reads back as
 * null.
 */
package com.belvafen.libybpay.util;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * 文件缓存: one file per key under the app's cache folder, shared by every context of the app.
 */
public class ACache {

    /**
     * Keyed by folder path; get fills it on first use and nothing removes entries.
     */
    private static final Map<String, ACache> instances = new HashMap<String, ACache>();

    private final File dir;

    private ACache(File dir) {
        this.dir = dir;
    }

    /**
     * The static synchronized lock keeps two first calls for the same path from creating two
     * instances.
     */
    public static synchronized ACache get(Context context) {
        File dir = new File(context.getCacheDir(), "ACache");
        ACache cache = instances.get(dir.getPath());
        if (cache == null) {
            cache = new ACache(dir);
            instances.put(dir.getPath(), cache);
        }
        return cache;
    }

    /** A null value removes the key. */
    public synchronized void put(String key, String value) {
        File file = file(key);
        if (value == null) {
            file.delete();
            return;
        }
        // Creates the folder on the first write. Without it the output stream could not be opened,
        // and the value would end in the catch below.
        dir.mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(value.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /** null when the key is absent. */
    public synchronized String getAsString(String key) {
        File file = file(key);
        if (!file.exists()) {
            return null;
        }
        try (InputStream in = new FileInputStream(file)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[1024];
            // Copies 1024-byte chunks until read signals the end of the file with -1.
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    public synchronized void clear() {
        // listFiles returns null when the folder does not exist yet, so clear before any put does
        // nothing.
        File[] files = dir.listFiles();
        if (files != null) {
            for (File file : files) {
                file.delete();
            }
        }
    }

    private File file(String key) {
        // Different keys share a file only if their hashCode values are equal; negative hash codes
        // give names starting with a minus sign.
        return new File(dir, String.valueOf(key.hashCode()));
    }
}
