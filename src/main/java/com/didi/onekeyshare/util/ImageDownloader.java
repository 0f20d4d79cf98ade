/*
 * Downloads an image from a URL into a cache directory and reports the local path through
 * Callback. The file name is a hash of the URL, so a file already present for that URL is reported
 * at once, on the caller's thread, without any network access. Otherwise an AsyncTask streams the
 * URL into the file in the background, and onPostExecute reports success or failure on the main
 * thread. getImageCacheDir picks external cache storage when it is available and falls back to
 * internal cache.
 */
package com.didi.onekeyshare.util;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Environment;
import android.text.TextUtils;

import com.didichuxing.ditest.agent.android.util.HashUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

public class ImageDownloader {
    public static void loadImage(final Context context, final String url, final Callback callback) {
        // The same URL always maps to the same file, which is what lets an earlier download act as
        // a cache hit.
        final String filename = HashUtil.hash(url);
        final File imageFile = new File(getImageCacheDir(context), filename + ".jpg");
        if (imageFile.exists() && null != callback) {
            callback.onSuccess(url, imageFile.getAbsolutePath());
            return;
        }

        AsyncTask<String, Void, String> asyncTask =
                new AsyncTask<String, Void, String>() {
                    @Override
                    protected String doInBackground(String... params) {
                        return download(params);
                    }

                    @Override
                    protected void onPostExecute(String s) {
                        notifyResult(s);
                    }

                    protected String download(String... params) {
                        InputStream input = null;
                        FileOutputStream out = null;
                        try {
                            // A failed download removes the empty or partial file, so the next call
                            // downloads it again.
                            if (!imageFile.exists()) {
                                imageFile.createNewFile();
                            }
                            URL imageUrl = new URL(params[0]);
                            input = imageUrl.openStream();
                            out = new FileOutputStream(imageFile);
                            int len = 0;
                            // The stream is copied in chunks of at most 204800 bytes until read
                            // returns -1.
                            byte[] buffer = new byte[204800];
                            while ((len = input.read(buffer)) != -1) {
                                out.write(buffer, 0, len);
                            }
                            // Returning the path is the only success signal. Every exception path
                            // falls through to null, which notifyResult reports as onFailed.
                            return imageFile.getAbsolutePath();
                        } catch (Exception e) {
                            e.printStackTrace();
                            imageFile.delete();
                        } finally {
                            try {
                                if (null != input) {
                                    input.close();
                                }
                                if(null != out) {
                                    out.close();
                                }
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                        return null;
                    }

                    protected void notifyResult(String filePath) {
                        if (null != callback) {
                            if (!TextUtils.isEmpty(filePath)) {
                                callback.onSuccess(url, filePath);
                            } else {
                                callback.onFailed();
                            }
                        }
                    }
                };
        asyncTask.execute(url);
    }

    public static File getImageCacheDir(Context context) {
        File cacheFile = null;
        // External cache is used when storage is mounted or is not removable. getExternalCacheDir
        // can still return null, and the internal cache directory is used then.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) ||
                !Environment.isExternalStorageRemovable()) {
            cacheFile = context.getApplicationContext().getExternalCacheDir();
        }

        if (null == cacheFile) {
            cacheFile = context.getApplicationContext().getCacheDir();
        }

        // The chosen directory is created if needed, so the File built by loadImage has a parent
        // to be created in.
        if (!cacheFile.exists()) {
            cacheFile.mkdirs();
        }

        return cacheFile;
    }

    public interface Callback {

        /**
         * download success callback
         * @param url download url
         * @param filePath image file path
         */
        void onSuccess(String url, String filePath);

        /**
         * download failed callback
         */
        void onFailed();
    }
}
