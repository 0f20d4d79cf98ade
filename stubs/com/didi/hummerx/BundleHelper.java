// Stand-in for the Hummer extension's bundle store (com.didi.hummerx, not served): reads a script bundle shipped in
// the app's assets (<dir>/<name>.js); fetching from the bundle server fails, as there is none.
package com.didi.hummerx;

import android.content.Context;

import com.didi.hummerx.bundle.data.BundleInfo;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

public class BundleHelper {

    public interface ReadJsCallback {
        void onRead(BundleInfo info);
    }

    public interface FetchCallback {
        void onSuccess(BundleInfo info);

        void onFailure(Exception e);
    }

    /** Reads the bundle stored for the key, or the shipped one of that name; strJs is null when neither exists. */
    public static void readJs(Context context, String key, String name, String dir, ReadJsCallback callback) {
        BundleInfo info = readLocalJs(context, name, dir);
        if (callback != null) {
            callback.onRead(info);
        }
    }

    public static BundleInfo readLocalJs(Context context, String name, String dir) {
        BundleInfo info = new BundleInfo();
        info.name = name;
        info.version = "0";
        String path = dir + "/" + name + ".js";
        info.bundleUrl = "asset:///" + path;
        try (InputStream in = context.getAssets().open(path)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            info.strJs = new String(out.toByteArray(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            info.strJs = null;
        }
        return info;
    }

    public static void fetchJsBundle(Context context, String key, FetchCallback callback) {
        if (callback != null) {
            callback.onFailure(new IOException("no bundle server for " + key));
        }
    }
}
