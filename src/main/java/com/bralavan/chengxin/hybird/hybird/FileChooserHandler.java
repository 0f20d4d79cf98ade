/*
 * Turns a WebView file-input request into an anonymous FileChooser whose createIntent reads the
 * request's mode, accepted MIME types, title and capture flag. That chooser is passed, together
 * with the page's callback, to the FileChooserLauncher given at construction; the launcher starts
 * the Intent and later delivers Uris to the callback. Because FileChooser's constructor runs on
 * every call, a fresh temp file is reserved each time, even when no capture action ends up being
 * offered.
 */
package com.bralavan.chengxin.hybird.hybird;

import android.annotation.TargetApi;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import java.util.ArrayList;
import java.util.List;

/**
 * 文件浏览器调用服务
 * 
 */
public final class FileChooserHandler {

    private final WebView webView;

    /**
     * Receives every chooser built here; HybridFragment fills this role and starts the Intent with
     * request code 150.
     */
    private final FileChooserLauncher chooserLauncher;

    public FileChooserHandler(WebView webView, FileChooserLauncher launcher) {
        this.webView = webView;
        this.chooserLauncher = launcher;
    }

    /**
     * 打开文件浏览器
     * 
     * @param wv WebView
     * @param filePathCallback 文件选择回调
     * @param params 选择参数
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    void showFileChooser(WebView wv, final ValueCallback<Uri[]> filePathCallback,
                         final WebChromeClient.FileChooserParams params) {
        // The WebView's Context goes to FileChooser, which keeps only its application context.
        chooserLauncher.launchChooser(wv, filePathCallback, new FileChooser(wv.getContext()) {

            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            public CharSequence getChooserTitle() {
                return params.getTitle();
            }

            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            @Override
            public Intent createIntent() {
                Intent intent = new Intent();
                // ACTION_OPEN_DOCUMENT on API 19 and above, ACTION_GET_CONTENT below.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    // API level 19 及以上可用
                    intent.setAction(Intent.ACTION_OPEN_DOCUMENT);
                } else {
                    intent.setAction(Intent.ACTION_GET_CONTENT);
                }
                // Since we're dealing with filesystem paths, we should only allow openable files
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                // Only MODE_OPEN_MULTIPLE adds an extra; MODE_OPEN and any other mode leave the
                // single-selection default.
                switch (params.getMode()) {
                    case WebChromeClient.FileChooserParams.MODE_OPEN:
                        break;
                    case WebChromeClient.FileChooserParams.MODE_OPEN_MULTIPLE:
                        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
                        break;
                }
                String[] types = params.getAcceptTypes();
                if (types == null) {
                    // do nothing
                } else if (types.length > 1) {
                    intent.putExtra(Intent.EXTRA_MIME_TYPES, types);
                    intent.setType("*/*");
                } else if (types.length > 0) {
                    String type = types[0];
                    intent.setType(TextUtils.isEmpty(type) ? "*/*" : type);
                } else {
                    intent.setType("*/*");
                }
                // Without capture, the bare picker Intent is returned with no chooser wrapper and
                // no capture entries.
                if (!params.isCaptureEnabled()) {
                    return intent;
                }
                String type = intent.getType();
                Intent chooser = Intent.createChooser(intent, getChooserTitle());
                List<Intent> extraIntents = new ArrayList<Intent>();
                if (type != null) {
                    if (type.startsWith("image/")) {
                        // Image and video capture both write into the same temp file, which
                        // getResultUris checks after the result returns.
                        extraIntents.add(new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(
                                MediaStore.EXTRA_OUTPUT, getTempFileUri()));
                    }
                    if (type.startsWith("video/")) {
                        extraIntents.add(new Intent(MediaStore.ACTION_VIDEO_CAPTURE).putExtra(
                                MediaStore.EXTRA_OUTPUT, getTempFileUri()));
                    }
                    if (type.startsWith("audio/")) {
                        // The sound recorder gets no output Uri, so its result can only arrive
                        // through the returned Intent.
                        extraIntents.add(new Intent(MediaStore.Audio.Media.RECORD_SOUND_ACTION));
                    }
                }
                // EXTRA_INITIAL_INTENTS lists the capture apps next to the picker; with an empty
                // list the extra is left out.
                if (!extraIntents.isEmpty()) {
                    chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS,
                            extraIntents.toArray(new Intent[extraIntents.size()]));
                }

                return chooser;
            }

        });
    }

}
