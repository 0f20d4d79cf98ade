/*
 * Static helpers for the network bridge. One turns a parameter map into a URL query string; the
 * other copies an input stream into a file at a given path.
 */
package com.didi.dimina.container.jsbridge.network;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLEncoder;
import java.util.Map;

class NetUtils {
    static String appendQuery(String url, Map<String, Object> params) {
        if (params == null || params.isEmpty()) {
            return url;
        }

        StringBuilder string = new StringBuilder();
        string.append(url);
        // A '?' or '&' after the first character means a query already exists, so pairs are joined
        // with '&'. For example, "a.com/x?k=1" plus {p:2} becomes "a.com/x?k=1&p=2".
        if (url.indexOf('&') > 0 || url.indexOf('?') > 0) {
            string.append("&");
        } else {
            string.append("?");
        }

        try {
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                // Entries with a null value or an empty key are skipped and produce no output.
                if (entry.getValue() == null || TextUtils.isEmpty(entry.getKey())) {
                    continue;
                }
                String key = URLEncoder.encode(entry.getKey(), "UTF-8");
                String value = URLEncoder.encode(entry.getValue().toString(), "UTF-8");
                string.append(key);
                string.append("=");
                string.append(value);
                string.append("&");
            }

            // Drops the trailing '&' after the last pair. If every entry was skipped, this removes
            // the separator added above instead, so the url comes back unchanged.
            string.deleteCharAt(string.length() - 1);
        } catch (Exception e) {
            e.printStackTrace();
            // On an encoding failure the original url is returned with no parameters.
            return url;
        }

        return string.toString();
    }

    /**
     * Returns true once the whole stream is written, and url is not read. The copy runs in
     * 2048-byte chunks, and inputStream is closed after the copy attempt.
     */
    static boolean saveStream(InputStream inputStream, @Nullable String url, String path) {
        byte[] data = new byte[2048];
        File file = new File(path);

        try {
            if (!file.exists()) {
                file.createNewFile();
            }
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }

        FileOutputStream fileOutputStream = null;
        BufferedInputStream bufferedInputStream = null;

        try {
            fileOutputStream = new FileOutputStream(file);
            bufferedInputStream = new BufferedInputStream(inputStream);

            int count;
            // Loops until read returns -1, writing only the count actually read into data on each
            // pass.
            while ((count = bufferedInputStream.read(data)) != -1) {
                fileOutputStream.write(data, 0, count);
            }

            fileOutputStream.flush();
        } catch (Exception e) {
            // A failed copy deletes the partial file, so no truncated output is left at path.
            file.delete();
            return false;
        } finally {
            try {
                if (inputStream != null) {
                    inputStream.close();
                }

                if (fileOutputStream != null) {
                    fileOutputStream.close();
                }

                if (bufferedInputStream != null) {
                    bufferedInputStream.close();
                }
            } catch (IOException ignored) {
            }
        }
        return true;
    }

}
