/*
 * Sends a WeChat mini program card to a chat session through the WeChat open SDK. share records
 * the platform and listeners, registers the app key, checks that WeChat is installed and recent
 * enough, then picks a thumbnail source and calls sendMiniProgram, either directly or after
 * downloadThumbAndShare fetches the image on a background pool and comes back to the main thread.
 * sendMiniProgram fills the request from info and its extra map and leaves the listener with
 * ShareCallbackManager. The fields set by share are read later by the other methods, so share must
 * run first; before it wxApi is null.
 */
package com.didi.onekeyshare.wechat;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import cn.sharesdk.onekeyshare.AppKeyManager;
import cn.sharesdk.onekeyshare.R;

import com.didi.errorcode.ShareConstants;
import com.didi.onekeyshare.callback.ShareCallback;
import com.didi.onekeyshare.callback.ShareCallbackManager;
import com.didi.onekeyshare.entity.OneKeyShareInfo;
import com.didi.onekeyshare.entity.SharePlatform;
import com.didi.onekeyshare.view.LoadingDialog;
import com.didi.sdk.util.ToastHelper;
import com.didi.sdk.util.ThreadUtils;
import com.didi.sdk.wechat.WXEntryHandler;
import com.didi.sdk.wechatbase.WXCallbackHolder;
import com.didi.util.ImageUtils;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;

public class WeChatMiniProgramShare implements ShareHandler {
    private SharePlatform platform;
    private ShareCallback.ShareFinishListener callback;
    /**
     * Set when the listener given to share implements ShareErrorCallback; notifyError sends error
     * codes to it.
     */
    private ShareCallback.ShareErrorCallback extendedCallback;
    private Context context;
    /**
     * Created on the first share with that call's app key and reused afterwards; registerApp still
     * runs on every share.
     */
    private IWXAPI wxApi;

    /**
     * Public and created on the first download; the same dialog is shown and dismissed around each
     * thumbnail fetch.
     */
    public LoadingDialog loadingView;

    @Override
    public void share(Context context, final OneKeyShareInfo info, ShareCallback.ShareFinishListener callback) {
        WXCallbackHolder.setEventListener(new WXEntryHandler());
        this.platform = info.platform;
        this.callback = callback;
        if (callback instanceof ShareCallback.ShareErrorCallback) {
            this.extendedCallback = (ShareCallback.ShareErrorCallback) callback;
        }
        this.context = context;

        // The key registered for the chat platform wins; a null or empty key falls back to
        // WeChatShare.appId, so both handlers share one default.
        String appKey = AppKeyManager.getManager().getKey(context, SharePlatform.WXCHAT_PLATFORM);
        if (TextUtils.isEmpty(appKey)) {
            appKey = WeChatShare.appId;
        }
        if (wxApi == null) {
            wxApi = WXAPIFactory.createWXAPI(context, appKey, false);
        }
        wxApi.registerApp(appKey);

        // Each failed check shows an error toast, reports onFail plus a specific error code, and
        // returns before anything is sent.
        if (!isInstalled()) {
            ToastHelper.showError(context, context.getString(R.string.tip_weixin_not_install));
            notifyError(ShareConstants.ERROR_NOT_INSTALLED);
            return;
        }
        if (!isApiSupported()) {
            ToastHelper.showError(context, context.getString(R.string.tip_weixin_low_version));
            notifyError(ShareConstants.ERROR_LOW_VERSION);
            return;
        }
        // Image sources are tried in order: raw bytes, then a local file, then a URL. With none of
        // them the mini program is sent without a thumbnail.
        if (info.imageData != null) {
            // Raw image data is shrunk to thumbnail bytes by ImageUtils.compressThumb before
            // sending.
            final byte[] imageData = ImageUtils.compressThumb(info.imageData, false);
            sendMiniProgram(info, imageData);
            return;
        } else if (!TextUtils.isEmpty(info.imagePath)) {
            final Bitmap bmp = BitmapFactory.decodeFile(new File(info.imagePath).getAbsolutePath());
            // A path that does not decode to a bitmap falls back to the URL download when imageUrl
            // is also set.
            if (bmp != null) {
                final byte[] imageData = ImageUtils.bitmapToThumb(bmp, false);
                sendMiniProgram(info, imageData);
                return;
            } else if (!TextUtils.isEmpty(info.imageUrl)) {
                downloadThumbAndShare(info);
            }
        } else if (!TextUtils.isEmpty(info.imageUrl)) {
            // Example: imageData null, imagePath empty and imageUrl set lead here, so the
            // thumbnail is fetched before the card is sent.
            downloadThumbAndShare(info);
        } else {
            sendMiniProgram(info, null);
        }
    }

    /**
     * The plain listener always gets onFail; the error code goes only to listeners that also
     * implement ShareErrorCallback.
     */
    private void notifyError(int errCode) {
        callback.onFail(platform);
        if (extendedCallback != null) {
            extendedCallback.onFailWithCode(platform, errCode);
        }
    }

    @Override
    public boolean supports(String platformName) {
        // Returns false for every platform name; WeChatShare creates this handler directly for the
        // miniApp type.
        return false;
    }

    /**
     * Reads wxApi, which share creates, so calling this before share throws NullPointerException.
     */
    public boolean isInstalled() {
        if (wxApi.isWXAppInstalled()) {
            return true;
        }
        return false;
    }

    protected boolean isApiSupported() {
        // Compares the API level WeChat reports with a fixed minimum; below it share stops with
        // ERROR_LOW_VERSION.
        return wxApi.getWXAppSupportAPI() >= 620756993;
    }

    private void downloadThumbAndShare(final OneKeyShareInfo info) {
        if (loadingView == null) {
            loadingView = new LoadingDialog();
        }
        // The dialog is shown on the calling thread and dismissed in the main-thread runnable
        // below, on success and failure alike.
        loadingView.show(context);
        // The network read runs on AsyncTask's shared thread pool so the calling thread is not
        // blocked by the download.
        AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                byte[] imageData = null;
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                try {
                    InputStream inputStream = new URL(info.imageUrl).openStream();
                    DataInputStream dis = new DataInputStream(inputStream);

                    int length = -1;
                    byte[] bytes = new byte[1024];
                    // Copies in 1024-byte chunks until read returns -1 or 0; for example a
                    // 2500-byte image takes reads of 1024, 1024 and 452 bytes.
                    while ((length = dis.read(bytes)) > 0) {
                        baos.write(bytes, 0, length);
                    }
                    // Only a complete download reaches compression; any caught exception skips
                    // this line and leaves imageData null.
                    imageData = ImageUtils.compressThumb(baos.toByteArray(), false);
                } catch (MalformedURLException e) {
                    Log.e("SYNC getUpdate", "malformed url error", e);
                } catch (IOException e) {
                    Log.e("SYNC getUpdate", "io error", e);
                } catch (SecurityException e) {
                    Log.e("SYNC getUpdate", "security error", e);
                }
                // On any download or compression failure the data stays null, the dialog closes
                // and the listener gets onFail.
                final byte[] firImageData = imageData;
                // Dismissing the dialog and sending happen on the main thread, where Android
                // requires dialog changes.
                ThreadUtils.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        loadingView.dismiss();
                        if (firImageData != null) {
                            sendMiniProgram(info, firImageData);
                        } else {
                            callback.onFail(platform);
                        }
                    }
                });
            }
        });
    }

    /**
     * Builds a mini program object from info.url and info.extra, wraps it in a message with title,
     * content and thumbnail, and sends it; imageData may be null, which leaves the message without
     * a thumbnail.
     */
    public void sendMiniProgram(OneKeyShareInfo info, byte[] imageData) {
        WXMiniProgramObject miniProgramObject = new WXMiniProgramObject();
        miniProgramObject.webpageUrl = info.url;
        // Without an extra map only the webpage URL is set; appId, path, ticket and type keep
        // their defaults.
        if (info.extra != null) {
            miniProgramObject.userName = info.extra.get("appId");
            miniProgramObject.path = info.extra.get("path");
            // Only the exact string "1" turns the ticket on; values such as "true" leave it false.
            if ("1".equals(info.extra.get("withShareTicket"))) {
                miniProgramObject.withShareTicket = true;
            }
            String miniprogramType = info.extra.get("miniprogramType");
            if (miniprogramType != null) {
                // Only "0", "1" and "2" are copied; any other string, for example "3", leaves
                // miniprogramType at the object's default.
                switch (miniprogramType) {
                    case "0":
                        miniProgramObject.miniprogramType = 0;
                        break;
                    case "1":
                        miniProgramObject.miniprogramType = 1;
                        break;
                    case "2":
                        miniProgramObject.miniprogramType = 2;
                        break;
                    default:
                        break;
                }
            }
        }
        WXMediaMessage msg = new WXMediaMessage(miniProgramObject);
        msg.title = info.title;
        msg.description = info.content;
        msg.thumbData = imageData;

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // An empty transaction id, unlike the timestamped ids WeChatShare builds.
        req.transaction = "";
        // The scene is fixed to a chat session whatever info.platform holds.
        req.scene = SendMessageToWX.Req.WXSceneSession;
        req.message = msg;
        wxApi.sendReq(req);
        // Leaves this share's listener as the manager's pending callback, replacing any earlier
        // one, once sendReq has returned.
        ShareCallbackManager.getInstance().pendingCallback = callback;
    }
}
