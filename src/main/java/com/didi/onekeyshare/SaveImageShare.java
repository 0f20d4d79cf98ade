/*
 * Handles the save-image platform. It downloads the share info's image through ImageDownloader,
 * inserts a new row into the MediaStore images collection, and copies the downloaded file's bytes
 * into that row. Every outcome ends in exactly one listener path. A failed download and a failed
 * copy both go through the same onFailed, which also hands an error code to listeners that can
 * take one.
 */
package com.didi.onekeyshare;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.provider.MediaStore;

import com.didi.errorcode.ShareConstants;
import com.didi.onekeyshare.callback.ShareCallback;
import com.didi.onekeyshare.entity.OneKeyShareInfo;
import com.didi.onekeyshare.entity.SharePlatform;
import com.didi.onekeyshare.util.ImageDownloader;
import com.didi.onekeyshare.wechat.ShareHandler;
import com.didichuxing.foundation.service.annotation.ServiceProvider;

import java.io.File;
import java.io.OutputStream;
import java.nio.file.Files;

/**
 * The "SaveImage" share: the page's image is downloaded and stored in the phone's pictures; the
 * listener hears success, or a failure with ERROR_IMAGE_LOAD_FAILED.
 */
@ServiceProvider
public class SaveImageShare implements ShareHandler {

    @Override
    public boolean supports(String platformName) {
        // The platform name must match exactly, including case.
        return SharePlatform.SAVEIMAGE_PLATFORM.platformName().equals(platformName);
    }

    @Override
    public void share(Context context, OneKeyShareInfo info, ShareCallback.ShareFinishListener listener) {
        ImageDownloader.loadImage(context, info.imageUrl, new ImageDownloader.Callback() {
            @Override
            public void onSuccess(String url, String filePath) {
                ContentValues values = new ContentValues();
                // The new row takes the downloaded file's name and is always typed as JPEG,
                // whatever the file actually holds.
                values.put(MediaStore.Images.Media.DISPLAY_NAME, new File(filePath).getName());
                values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
                ContentResolver resolver = context.getContentResolver();
                Uri image = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                // Try-with-resources closes the MediaStore stream whether or not the copy
                // succeeds. onSuccess runs only after the whole file has been copied.
                try (OutputStream out = resolver.openOutputStream(image)) {
                    Files.copy(new File(filePath).toPath(), out);
                    listener.onSuccess(info.platform);
                } catch (Exception e) {
                    // Any insert, stream or copy failure is routed into this callback's own
                    // onFailed, so the listener hears the same failure it would hear for a failed
                    // download.
                    onFailed();
                }
            }

            @Override
            public void onFailed() {
                listener.onFail(info.platform);
                // Listeners that also implement ShareErrorCallback receive the error code after
                // the plain onFail call.
                if (listener instanceof ShareCallback.ShareErrorCallback) {
                    ((ShareCallback.ShareErrorCallback) listener).onFailWithCode(info.platform,
                            ShareConstants.ERROR_IMAGE_LOAD_FAILED);
                }
            }
        });
    }
}
