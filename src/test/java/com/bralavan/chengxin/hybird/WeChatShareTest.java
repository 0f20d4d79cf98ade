/*
 * Checks how WeChat sharing reports its outcomes in three ways: a share started while WeChat is
 * absent, WeChat's answer arriving through the app's entry activity, and answers handed straight
 * to WXEntryHandler.onResp. A recording Outcomes is placed as the ShareCallbackManager singleton's
 * pendingCallback, and the handler reports each answer to it. The WXEntryHandler platform and the
 * WXResponseDispatcher listeners are static or singleton state, so tests set them before an answer
 * and the dispatcher test clears its listeners afterwards.
 */
package com.bralavan.chengxin.hybird;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;

import com.bralavan.chengxin.AppHost;
import com.bralavan.chengxin.hybird.hybird.HybridActivity;
import com.bralavan.chengxin.hybird.web.WebLauncher;
import com.didi.errorcode.ShareConstants;
import com.didi.onekeyshare.callback.ShareCallback;
import com.didi.onekeyshare.callback.ShareCallbackManager;
import com.didi.onekeyshare.entity.OneKeyShareInfo;
import com.didi.onekeyshare.entity.SharePlatform;
import com.didi.onekeyshare.wechat.WeChatShare;
import com.didi.sdk.wechat.WXEntryHandler;
import com.didi.sdk.wechat.WXResponseDispatcher;
import com.didi.sdk.wechatbase.WXCallbackHolder;
import com.didi.sdk.wechatbase.WXEntryActivity;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WeChatShareTest {

    /** Writes down each outcome a share reports. */
    public static final class Outcomes implements ShareCallback.ShareErrorCallback {
        /**
         * Entries are kept in call order, for example the platform's failure entry followed by
         * "code" plus the number. onFailWithCode records only the code, so the two failure calls
         * can be told apart.
         */
        public final List<String> seen = new ArrayList<>();

        @Override
        public void onSuccess(SharePlatform platform) {
            seen.add("success " + platform);
        }

        @Override
        public void onCancel(SharePlatform platform) {
            seen.add("cancel " + platform);
        }

        @Override
        public void onFail(SharePlatform platform) {
            seen.add("fail " + platform);
        }

        @Override
        public void onFailWithCode(SharePlatform platform, int errorCode) {
            seen.add("code " + errorCode);
        }
    }

    @Test
    public void withoutWeChatTheShareIsRefusedWithTheNotInstalledCode() throws Exception {
        Application app = AppHost.start();
        // The page that shares: a web page opened in the container.
        WebLauncher.open(app, "https://alpha.example/goods/1", false);
        // The share call needs a running Activity; the HybridActivity built from the launcher's
        // intent serves as that page.
        Activity activity = Robolectric.buildActivity(HybridActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        OneKeyShareInfo info = new OneKeyShareInfo();
        info.platform = SharePlatform.WXMOMENTS_PLATFORM;
        info.title = "Fresh fruit";
        info.url = "https://alpha.example/goods/1";
        Outcomes outcomes = new Outcomes();

        // WeChat is not installed in Robolectric's package manager, so the share shows the
        // not-installed toast and then reports twice: first plain onFail, then onFailWithCode with
        // ERROR_NOT_INSTALLED.
        new WeChatShare().share(activity, info, outcomes);

        assertEquals(app.getString(cn.sharesdk.onekeyshare.R.string.tip_weixin_not_install), ShadowToast.getTextOfLatestToast());
        assertEquals(List.of("fail " + SharePlatform.WXMOMENTS_PLATFORM, "code " + ShareConstants.ERROR_NOT_INSTALLED),
                outcomes.seen);
    }

    @Test
    public void weChatsAnswerComesInThroughTheAppsEntryScreen() throws Exception {
        Application app = AppHost.start();
        // This is the component under the app's package that WeChat calls back into. Its activity
        // info shows it is an alias whose targetActivity is the WXEntryActivity class.
        ComponentName entry = new ComponentName(app, "com.bralavan.chengxin.wxapi.WXEntryActivity");
        assertEquals(WXEntryActivity.class.getName(), app.getPackageManager().getActivityInfo(entry, 0).targetActivity);

        // WeChat's share answer, as WeChat hands it over: the answer's fields and the message check.
        SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        Bundle fields = new Bundle();
        // toBundle copies the response's fields, including errCode ERR_OK, into the bundle that
        // becomes the intent's extras.
        resp.toBundle(fields);
        String content = "weixin://sendresp";
        int sdkVersion = 0x28000000;
        // The intent targets WXEntryActivity and carries the response fields along with the token
        // key, content, SDK version, sending package and checksum extras, plus the command type
        // taken from resp.getType().
        Intent fromWeChat = new Intent().setClassName(app, WXEntryActivity.class.getName()).putExtras(fields)
                .putExtra("wx_token_key", "com.tencent.mm.openapi.token")
                .putExtra("_mmessage_content", content)
                .putExtra("_mmessage_sdkVersion", sdkVersion)
                .putExtra("_mmessage_appPackage", "com.tencent.mm")
                .putExtra("_mmessage_checksum", com.tencent.mm.opensdk.channel.a.a.a(content, sdkVersion, "com.tencent.mm"))
                .putExtra("_wxapi_command_type", resp.getType());

        // Both settings are static and are read when the answer is handled in onCreate, so they
        // must be in place before the entry screen is created.
        WXEntryHandler.setPlatform(SharePlatform.WXMOMENTS_PLATFORM);
        WXCallbackHolder.setEventListener(new WXEntryHandler());
        Outcomes shared = new Outcomes();
        ShareCallbackManager.getInstance().pendingCallback = shared;
        // create() alone runs onCreate, where the answer is handled. ERR_OK reaches the pending
        // callback as one success for WXMOMENTS_PLATFORM, and the screen finishes itself.
        WXEntryActivity screen = Robolectric.buildActivity(WXEntryActivity.class, fromWeChat).create().get();
        assertEquals(List.of("success " + SharePlatform.WXMOMENTS_PLATFORM), shared.seen);
        assertTrue(screen.isFinishing());
    }

    /**
     * Bypasses the intent path: a send-message response with the given errCode goes directly to a
     * new WXEntryHandler, with entry as the screen it should close.
     */
    private static void answer(int errCode, Activity entry) {
        SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
        resp.errCode = errCode;
        new WXEntryHandler().onResp(resp, entry);
    }

    @Test
    public void weChatsAnswerReachesTheWaitingShareOnceAndClosesTheEntryScreen() throws Exception {
        AppHost.start();
        Activity entry = Robolectric.buildActivity(Activity.class).setup().get();
        WXEntryHandler.setPlatform(SharePlatform.WXCHAT_PLATFORM);

        Outcomes shared = new Outcomes();
        ShareCallbackManager.getInstance().pendingCallback = shared;
        // Two OK answers arrive for one pending callback, yet only one success is recorded, so the
        // first answer uses the callback up.
        answer(BaseResp.ErrCode.ERR_OK, entry);
        answer(BaseResp.ErrCode.ERR_OK, entry);
        assertEquals("a second answer for the same share is dropped",
                List.of("success " + SharePlatform.WXCHAT_PLATFORM), shared.seen);
        assertTrue(entry.isFinishing());

        // A fresh pending callback is set because the earlier one was used up. ERR_USER_CANCEL is
        // reported through onCancel with the platform set above.
        Outcomes cancelled = new Outcomes();
        ShareCallbackManager.getInstance().pendingCallback = cancelled;
        answer(BaseResp.ErrCode.ERR_USER_CANCEL, entry);
        assertEquals(List.of("cancel " + SharePlatform.WXCHAT_PLATFORM), cancelled.seen);

        Outcomes failed = new Outcomes();
        ShareCallbackManager.getInstance().pendingCallback = failed;
        answer(BaseResp.ErrCode.ERR_SENT_FAILED, entry);
        // The plain failure is passed on first, with the default code, and ends the wait.
        assertEquals(List.of("fail " + SharePlatform.WXCHAT_PLATFORM, "code " + com.didi.common.ShareConstants.DEFAULT_ERROR_CODE),
                failed.seen);
    }

    @Test
    public void weChatsAnswerReachesTheDispatchersListeners() throws Exception {
        AppHost.start();
        Activity entry = Robolectric.buildActivity(Activity.class).setup().get();
        // Records arrive in order, which lets the assertion check that for each answer the share
        // listener runs before the response listener.
        List<String> seen = new ArrayList<>();
        WXResponseDispatcher dispatcher = WXResponseDispatcher.getInstance();
        dispatcher.setShareListener(new WXResponseDispatcher.ShareListener() {
            @Override
            public void onSuccess(int code) {
                seen.add("success " + code);
            }

            @Override
            public void onFail(int code) {
                seen.add("fail " + code);
            }

            @Override
            public void onCancel(int code) {
                seen.add("cancel " + code);
            }
        });
        dispatcher.setResponseListener(response -> seen.add("response " + response.errCode));
        // The dispatcher is a singleton, so try/finally clears both listeners even if an answer
        // throws, leaving no listener behind for later tests.
        try {
            answer(BaseResp.ErrCode.ERR_USER_CANCEL, entry);
            answer(BaseResp.ErrCode.ERR_OK, entry);
        } finally {
            dispatcher.setShareListener(null);
            dispatcher.setResponseListener(null);
        }
        // Each answer produces its share-listener entry carrying the raw errCode, followed by the
        // response-listener entry. Cancel comes before success because the answers were given in
        // that order.
        assertEquals(List.of("cancel " + BaseResp.ErrCode.ERR_USER_CANCEL, "response " + BaseResp.ErrCode.ERR_USER_CANCEL,
                "success " + BaseResp.ErrCode.ERR_OK, "response " + BaseResp.ErrCode.ERR_OK), seen);
    }
}
