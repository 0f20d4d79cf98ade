/*
 * Shares text, images or webpage links to WeChat chat or Moments through the WeChat open SDK, and
 * hands miniApp requests to WeChatMiniProgramShare. share records the platform and listeners,
 * registers the app key, checks installation and API level, picks the scene from the platform,
 * then builds one of three message kinds: a webpage card when a url is set, an image when only
 * image sources are given, or text otherwise. Images and thumbnails from a URL go through
 * loadImageAndShare, which downloads first. Each successful path ends in sendWebpage, and the
 * dcommand type forces the text path and waits for a dialog click before sending.
 */
package com.didi.onekeyshare.wechat;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.core.content.FileProvider;
import androidx.fragment.app.FragmentActivity;

import cn.sharesdk.onekeyshare.AppKeyManager;
import cn.sharesdk.onekeyshare.R;

import com.didi.share.WxCommandDialog;
import com.didi.errorcode.ShareConstants;
import com.didi.onekeyshare.callback.ShareCallback;
import com.didi.onekeyshare.callback.ShareCallbackManager;
import com.didi.onekeyshare.entity.OneKeyShareInfo;
import com.didi.onekeyshare.entity.SharePlatform;
import com.didi.onekeyshare.util.BitmapCompressor;
import com.didi.onekeyshare.util.BitmapUtils;
import com.didi.onekeyshare.util.CarPreferences;
import com.didi.onekeyshare.util.ImageDownloader;
import com.didi.onekeyshare.view.LoadingDialog;
import com.didi.sdk.util.ToastHelper;
import com.didi.sdk.wechat.WXEntryHandler;
import com.didi.sdk.wechatbase.WXCallbackHolder;
import com.didichuxing.foundation.service.annotation.ServiceProvider;
import com.didichuxing.omega.sdk.Omega;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

@ServiceProvider
public class WeChatShare implements ShareHandler {
    /**
     * Default app id used when AppKeyManager has no key for the chat platform;
     * WeChatMiniProgramShare reads it too, and it is public and mutable.
     */
    public static String appId = "YOUR_WECHAT_APP_ID";
    public Context context;

    private SharePlatform platform;
    private ShareCallback.ShareFinishListener callback;

    private ShareCallback.ShareErrorCallback extendedCallback;

    private IWXAPI wxApi;
    /**
     * Set in share from the platform; a platform that is neither chat nor Moments keeps the
     * previous value, or 0 on a new instance.
     */
    private int scene;

    /**
     * Created on the first non-miniApp share and reused; loadImageAndShare shows it around each
     * download.
     */
    public LoadingDialog loadingView;

    @Override
    public void share(Context context, final OneKeyShareInfo info, ShareCallback.ShareFinishListener callback) {
        WXCallbackHolder.setEventListener(new WXEntryHandler());
        //小程序分享，可以考虑在这里分发
        if (!TextUtils.isEmpty(info.type) && "miniApp".equals(info.type)) {
            new WeChatMiniProgramShare().share(context, info, callback);
            return;
        }
        this.platform = info.platform;
        this.callback = callback;
        if (callback instanceof ShareCallback.ShareErrorCallback) {
            this.extendedCallback = (ShareCallback.ShareErrorCallback) callback;
        }
        this.context = context;

        if (loadingView == null) {
            loadingView = new LoadingDialog();
        }

        // Same key lookup and fallback to appId as the mini program path.
        String appKey = AppKeyManager.getManager().getKey(context, SharePlatform.WXCHAT_PLATFORM);
        if (TextUtils.isEmpty(appKey)) {
            appKey = appId;
        }
        if (wxApi == null) {
            wxApi = WXAPIFactory.createWXAPI(context, appKey, false);
        }
        wxApi.registerApp(appKey);

        if (!isInstalled()) {
            ToastHelper.showError(context, context.getString(R.string.tip_weixin_not_install));
            notifyError(ShareConstants.ERROR_NOT_INSTALLED);
            return;
        }
        if (!isApiSupported()) {
            // Unlike the mini program path, the low-version case shows an info toast rather than
            // an error toast.
            ToastHelper.showInfo(context, context.getString(R.string.tip_weixin_low_version));
            notifyError(ShareConstants.ERROR_LOW_VERSION);
            return;
        }

        // Example: WXMOMENTS_PLATFORM selects the Moments timeline scene; any other platform
        // besides chat leaves scene unchanged.
        if (info.platform == SharePlatform.WXCHAT_PLATFORM) {
            scene = SendMessageToWX.Req.WXSceneSession;
        } else if (info.platform == SharePlatform.WXMOMENTS_PLATFORM) {
            scene = SendMessageToWX.Req.WXSceneTimeline;
        }
        WXEntryHandler.setPlatform(this.platform);
        final WXMediaMessage message = new WXMediaMessage();

        // A url wins over images and text unless the type is dcommand; for example url and
        // imageUrl set with no type give a webpage card whose thumbnail is downloaded first.
        if (!TextUtils.isEmpty(info.url) && !"dcommand".equals(info.type)) {
            WXWebpageObject webpage = new WXWebpageObject();
            webpage.webpageUrl = info.url;
            message.title = info.title;
            message.description = info.content;
            message.mediaObject = webpage;
            if (!TextUtils.isEmpty(info.imageUrl)) {
                loadImageAndShare(message, info.imageUrl);
            } else {
                // Without imageUrl, a local file is decoded and scaled to a 250 by 250 thumbnail,
                // else imageData becomes the thumbnail; with neither the card has no thumbnail.
                if (!TextUtils.isEmpty(info.imagePath)) {
                    message.setThumbImage(BitmapUtils.scaleBitmap(BitmapFactory.decodeFile(info.imagePath),
                            250f, 250f, ImageView.ScaleType.CENTER, true));
                } else if (info.imageData != null) {
                    message.setThumbImage(info.imageData);
                }
                message.mediaObject = webpage;
                sendWebpage(message);
            }
        } else if ((!TextUtils.isEmpty(info.imageUrl) || !TextUtils.isEmpty(info.imagePath)
                || info.imageData != null) && !"dcommand".equals(info.type)) {
            // Reached with no url, or with type dcommand excluded, and some image source; here the
            // image itself is the message, not a thumbnail.
            WXImageObject imageObject = new WXImageObject();
            message.mediaObject = imageObject;

            // Priority is imageUrl, then imagePath, then imageData; a path goes through
            // toShareablePath and raw data is compressed to PNG bytes.
            if (!TextUtils.isEmpty(info.imageUrl)) {
                message.title = info.title;
                message.description = info.content;
                loadImageAndShare(message, info.imageUrl);
            } else if (!TextUtils.isEmpty(info.imagePath) || info.imageData != null) {
                if (!TextUtils.isEmpty(info.imagePath)) {
                    imageObject.imagePath = toShareablePath(context, info.imagePath);
                } else if (info.imageData != null) {
                    imageObject.imageData = BitmapCompressor.compressToPngBytes(info.imageData, true);
                }
                message.title = info.title;
                message.description = info.content;
                sendWebpage(message);
            }
        } else {
            // Text path: no url and no image, or type dcommand; empty content ends with
            // ERROR_EMPTY_CONTENT and nothing is sent.
            if (!TextUtils.isEmpty(info.content)) {
                WXTextObject gameContent = new WXTextObject();
                gameContent.text = info.content;
                message.description = info.content;
                message.mediaObject = gameContent;

                //复制到剪贴板，并不跳转微信
                if ("dcommand".equals(info.type)) {
                    ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                    cmb.setPrimaryClip(ClipData.newPlainText("dcommand", gameContent.text));
                    // The text is also saved under dcommand_store, and sending happens only when
                    // the dialog button calls sendWebpage.
                    CarPreferences.getInstance(context).saveString("dcommand_store", gameContent.text);
                    WxCommandDialog dialog = new WxCommandDialog();
                    dialog.buttonListener = new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            sendWebpage(message);
                        }
                    };
                    // context must be a FragmentActivity here, or the cast throws
                    // ClassCastException.
                    dialog.show(((FragmentActivity) context).getSupportFragmentManager(), "kouling_dialog");
                    dialog.content = gameContent.text;
                    Map<String, Object> params = new HashMap<>();
                    params.put("content", gameContent.text);
                    // Records an analytics event carrying the command text under the key content
                    // each time the dialog is shown.
                    Omega.trackEvent("wyc_dpassword_popup_sw", params);
                } else {
                    sendWebpage(message);
                }
            } else {
                notifyError(ShareConstants.ERROR_EMPTY_CONTENT);
            }
        }
    }

    /**
     * Sends onFail to the listener and, when it also implements ShareErrorCallback, the error code
     * too; callback must already be set by share.
     */
    public void notifyError(int errCode) {
        callback.onFail(platform);
        if (extendedCallback != null) {
            extendedCallback.onFailWithCode(platform, errCode);
        }
    }

    @Override
    public boolean supports(String platformName) {
        // Matches exactly the chat and Moments platform names; null or any other name gives false.
        return SharePlatform.WXCHAT_PLATFORM.platformName().equals(platformName)
                || SharePlatform.WXMOMENTS_PLATFORM.platformName().equals(platformName);
    }

    /**
     * The same WXMediaMessage is finished in the download callback: an image object gets the
     * downloaded file as a shareable path, and a webpage object gets a 250 by 250 thumbnail.
     */
    private void loadImageAndShare(final WXMediaMessage message, final String imageUrl) {
        loadingView.show(context);
        ImageDownloader.loadImage(context, imageUrl, new ImageDownloader.Callback() {
            @Override
            public void onSuccess(String url, String imagePath) {
                if (message.mediaObject instanceof WXImageObject) {
                    WXImageObject imageObject = (WXImageObject) message.mediaObject;
                    imageObject.imagePath = toShareablePath(WeChatShare.this.context, imagePath);
                } else if (message.mediaObject instanceof WXWebpageObject) {
                    Bitmap thumb = BitmapUtils.scaleBitmap(BitmapFactory.decodeFile(imagePath),
                            250f, 250f, ImageView.ScaleType.CENTER, true);
                    message.setThumbImage(thumb);
                }
                sendWebpage(message);
                loadingView.dismiss();
            }

            @Override
            public void onFailed() {
                // On failure nothing is sent; the listener gets ERROR_IMAGE_LOAD_FAILED and the
                // dialog closes.
                notifyError(ShareConstants.ERROR_IMAGE_LOAD_FAILED);
                loadingView.dismiss();
            }
        });
    }

    /**
     * Sends any message kind, not only webpages, to the scene chosen in share, then leaves this
     * listener as ShareCallbackManager's pending callback, replacing any earlier one.
     */
    public void sendWebpage(WXMediaMessage message) {
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // Transaction ids get the webpage prefix for every kind of message.
        req.transaction = buildTransaction("webpage");
        req.message = message;
        req.scene = scene;
        wxApi.sendReq(req);
        ShareCallbackManager.getInstance().pendingCallback = callback;
    }

    protected static String buildTransaction(final String type) {
        // Appends the current time in milliseconds to type; for example webpage at 1234 ms gives
        // webpage1234, and null gives just 1234.
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }


    /**
     * Reads wxApi, which share creates, so calling this before share throws NullPointerException.
     */
    public boolean isInstalled() {
        if (wxApi.isWXAppInstalled()) {
            return true;
        } else {
            return false;
        }
    }

    protected boolean isApiSupported() {
        // A lower threshold than the mini program check; below it share stops with
        // ERROR_LOW_VERSION.
        return wxApi.getWXAppSupportAPI() >= 570425345;
    }


    /**
     * Returns an empty string for an empty path; when both checks below pass the file becomes a
     * FileProvider content URI, otherwise the plain path is returned.
     */
    public String toShareablePath(Context context, String path) {
        if (TextUtils.isEmpty(path)) return "";
        if (supportsContentUriSharing() && isNougatOrLater()) {
            // FileProvider.getUriForFile throws IllegalArgumentException when the file lies
            // outside the provider's configured paths.
            Uri uri = FileProvider.getUriForFile(context,
                    BitmapUtils.getFileProviderAuthority(context),
                    new File(path));
            // WeChat opens the URI from another process, so it needs this read grant to resolve
            // the content URI.
            context.grantUriPermission("com.tencent.mm", uri,
                    Intent.FLAG_GRANT_READ_URI_PERMISSION);
            return uri.toString();
        }
        return path;
    }

    public boolean supportsContentUriSharing() {
        // A separate fixed threshold from isApiSupported, used by toShareablePath to choose
        // content URIs.
        return wxApi.getWXAppSupportAPI() >= 654314752;
    }

    public boolean isNougatOrLater() {
        // API 24 is Android 7.0, from which passing plain file URIs to other apps is blocked,
        // hence the content URI branch.
        return Build.VERSION.SDK_INT >= 24;
    }

}
