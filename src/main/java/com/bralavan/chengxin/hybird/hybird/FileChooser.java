/*
 * Produces the Uris a web page's file input receives, either from a capture written into a
 * per-instance temp file or from the result Intent of a picker activity. The constructor reserves
 * an empty timestamp-named .bin file, in the external storage root when it is mounted, otherwise
 * the external cache, otherwise the internal cache. Subclasses build the launch Intent in
 * createIntent and may hand getTempFileUri to capture actions as their output target. When the
 * launched activity returns, getResultUris checks that temp file first and only parses the Intent
 * while the file is still empty.
 */
package com.bralavan.chengxin.hybird.hybird;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 文件选择器，用于图库及拍照
 * 
 */
public abstract class FileChooser {

    /**
     * Shared by the constructor and parseResultUris; it has second resolution, so two choosers
     * made in the same second get the same name, and the later constructor deletes and recreates
     * the earlier one's file.
     */
    @SuppressLint("SimpleDateFormat")
    private static final SimpleDateFormat timestampFormat = new SimpleDateFormat("yyyyMMddHHmmss");

    private final Context appContext;
    /**
     * Starts empty (length 0); a non-zero length after the activity returns is what getResultUris
     * treats as a finished capture.
     */
    private final File tempFile;

    public FileChooser(Context context) {
        appContext = context.getApplicationContext();
        // A 14-digit timestamp followed by .bin.
        String dataName = timestampFormat.format(new Date()) + ".bin";
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) { // 优先放到SDCard
            tempFile = new File(Environment.getExternalStorageDirectory(), dataName);
        } else {
            File outputDir = appContext.getExternalCacheDir();
            // getExternalCacheDir can return null when external storage is unavailable, so the
            // null check comes before the canWrite test.
            if (outputDir == null || !outputDir.canWrite()) {
                outputDir = appContext.getCacheDir(); // fallback到内部缓存目录
            }
            tempFile = new File(outputDir, dataName);
        }
        // Creates the chosen directory if it is absent so that createNewFile below has a parent to
        // write into.
        tempFile.getParentFile().mkdirs();
        // A leftover file with the same name is removed so the new one starts at length 0; stale
        // bytes would otherwise be reported as a capture.
        if (tempFile.exists()) {
            tempFile.delete();
        }
        // If creation fails, the file stays absent, exists() is false later, and getResultUris
        // falls through to parsing the Intent.
        try {
            tempFile.createNewFile();
        } catch (IOException ex) {
            // ignore
            // will pass the file Uri to invoked activity.
        }

    }

    /**
     * 创建文件选择器的Intent
     * 
     * @return 文件选择器打开的Intent
     */
    public abstract Intent createIntent();

    protected Uri getTempFileUri() {
        if (tempFile == null) {
            return null;
        }
        return Uri.fromFile(tempFile);
    }

    /**
     * 获取选中的Uri集
     * 
     * @param resultCode 返回的ResultCode
     * @param data 返回的Intent
     * @return Uri列表
     */
    public Uri[] getResultUris(int resultCode, Intent data) {
        // A non-empty temp file wins over the Intent whatever the resultCode is; an empty or
        // absent file falls through to parseResultUris.
        if (this.tempFile != null && this.tempFile.exists() && this.tempFile.length() > 0) {
            return new Uri[] { Uri.fromFile(this.tempFile) };
        }
        return parseResultUris(resultCode, data);
    }

    /**
     * Static, so callers that hold no chooser instance can still turn a result Intent into Uris.
     */
    public static Uri[] parseResultUris(int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK && data != null) {
            // Sources are tried in order: the single data Uri, then ClipData for multi-select,
            // then a thumbnail Bitmap in the "data" extra.
            Uri uri = data.getData();
            if (uri != null) {
                return new Uri[] { uri };
            } else if (data.getClipData() != null && data.getClipData().getItemCount() > 0) {
                // One slot per clip item in clip order, so three picked files give a three-element
                // array.
                Uri[] uris = new Uri[data.getClipData().getItemCount()];
                for (int i = 0; i < data.getClipData().getItemCount(); i++) {
                    uris[i] = data.getClipData().getItemAt(i).getUri();
                }
                return uris;
            } else if (data.hasExtra("data")) {
                // 返回的Bitmap写入临时jpg文件
                Bitmap bitmap = (Bitmap) data.getExtras().get("data");
                if (bitmap != null) {
                    OutputStream os = null;
                    try {
                        // Written to the default temp directory with the timestamp as prefix and
                        // .jpg as suffix.
                        File tmpFile = File.createTempFile(timestampFormat.format(new Date()), ".jpg");
                        os = new FileOutputStream(tmpFile);
                        // Full-quality JPEG (100) of the returned Bitmap.
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, os);
                        uri = Uri.fromFile(tmpFile);
                        // The finally block still runs after this return, so the stream is closed
                        // once compression has finished.
                        return new Uri[] { uri };
                    } catch (IOException ex) {
                        // do nothing
                    } finally {
                        if (os != null) {
                            // close the stored bitmap file.
                            try {
                                os.close();
                            } catch (IOException e) {
                                // do nothing.
                            }
                        }
                    }
                }
            }
        }
        // Reached for a non-OK result, a null Intent, an Intent with nothing recognised, a null
        // Bitmap, or an IOException while writing it.
        return null;
    }

}
