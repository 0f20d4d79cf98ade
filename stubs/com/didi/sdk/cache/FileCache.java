package com.didi.sdk.cache;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Comparator;

/**
 * Stand-in for the SDK's disk cache (not served): one file per key in the folder; when the files
 * pass maxBytes, the least recently written go first.
 */
public class FileCache implements Cache {
    private final File dir;
    private final long maxBytes;

    public FileCache(File dir, int maxBytes) {
        this.dir = dir;
        this.maxBytes = maxBytes;
    }

    private File fileFor(String key) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(key.getBytes(StandardCharsets.UTF_8));
            return new File(dir, String.format("%032x", new BigInteger(1, digest)));
        } catch (Exception e) {
            return new File(dir, String.valueOf(key.hashCode()));
        }
    }

    @Override
    public synchronized Entry getValue(String key) {
        File file = fileFor(key);
        if (!file.isFile()) {
            return null;
        }
        try (InputStream in = new FileInputStream(file)) {
            byte[] data = new byte[(int) file.length()];
            int read = 0;
            while (read < data.length) {
                int n = in.read(data, read, data.length - read);
                if (n < 0) {
                    break;
                }
                read += n;
            }
            Entry entry = new Entry();
            entry.data = data;
            return entry;
        } catch (IOException e) {
            return null;
        }
    }

    @Override
    public synchronized void putValue(String key, Entry entry) {
        if (entry == null || entry.data == null) {
            return;
        }
        dir.mkdirs();
        try (OutputStream out = new FileOutputStream(fileFor(key))) {
            out.write(entry.data);
        } catch (IOException e) {
            return;
        }
        trim();
    }

    @Override
    public synchronized void flush() {
        trim();
    }

    @Override
    public synchronized void removeValue(String key) {
        fileFor(key).delete();
    }

    private void trim() {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        long total = 0;
        for (File file : files) {
            total += file.length();
        }
        Arrays.sort(files, Comparator.comparingLong(File::lastModified));
        for (int i = 0; total > maxBytes && i < files.length; i++) {
            total -= files[i].length();
            files[i].delete();
        }
    }
}
