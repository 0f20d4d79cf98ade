package cn.sharesdk.onekeyshare;

import android.app.Activity;

import com.didi.onekeyshare.callback.ShareCallback;
import com.didi.onekeyshare.entity.OneKeyShareInfo;
import com.didi.onekeyshare.entity.SharePlatform;
import com.didi.onekeyshare.util.ShareInfoConverter;
import com.didi.onekeyshare.wechat.ShareHandler;
import com.didichuxing.foundation.service.ServiceLoader;

/**
 * Stand-in for the share library's entry (cn.sharesdk.onekeyshare, not served): hands the share to
 * the app's ShareHandler that supports the platform (found through the service loader); with
 * none, the listener is told the share failed.
 */
public final class ShareApi {
    private ShareApi() {
    }

    public static void show(Activity activity, OneKeyShareModel model, ShareCallback.ShareFinishListener listener) {
        show(activity, ShareInfoConverter.fromOneKeyShareModel(model), listener);
    }

    public static void show(Activity activity, OneKeyShareInfo info, ShareCallback.ShareFinishListener listener) {
        SharePlatform platform = info.platform == null ? SharePlatform.UNKNOWN : info.platform;
        for (ShareHandler handler : ServiceLoader.load(ShareHandler.class)) {
            if (handler.supports(platform.platformName())) {
                handler.share(activity, info, listener);
                return;
            }
        }
        if (listener != null) {
            listener.onFail(platform);
            if (listener instanceof ShareCallback.ShareErrorCallback) {
                ((ShareCallback.ShareErrorCallback) listener).onFailWithCode(platform, -1);
            }
        }
    }
}
