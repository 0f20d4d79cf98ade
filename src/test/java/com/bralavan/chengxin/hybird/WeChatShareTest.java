package com.bralavan.chengxin.hybird;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;

import com.bralavan.chengxin.AppHost;
import com.didi.errorcode.ShareConstants;
import com.didi.onekeyshare.callback.ShareCallback;
import com.didi.onekeyshare.callback.ShareCallbackManager;
import com.didi.onekeyshare.entity.OneKeyShareInfo;
import com.didi.onekeyshare.entity.SharePlatform;
import com.didi.onekeyshare.wechat.WeChatShare;
import com.didi.sdk.wechat.WXEntryHandler;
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
    static final class Outcomes implements ShareCallback.ShareErrorCallback {
        final List<String> seen = new ArrayList<>();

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
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        OneKeyShareInfo info = new OneKeyShareInfo();
        info.platform = SharePlatform.WXMOMENTS_PLATFORM;
        info.title = "Fresh fruit";
        info.url = "https://alpha.example/goods/1";
        Outcomes outcomes = new Outcomes();

        new WeChatShare().share(activity, info, outcomes);

        assertEquals(app.getString(cn.sharesdk.onekeyshare.R.string.tip_weixin_not_install), ShadowToast.getTextOfLatestToast());
        assertEquals(List.of("fail " + SharePlatform.WXMOMENTS_PLATFORM, "code " + ShareConstants.ERROR_NOT_INSTALLED),
                outcomes.seen);
    }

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
        answer(BaseResp.ErrCode.ERR_OK, entry);
        answer(BaseResp.ErrCode.ERR_OK, entry);
        assertEquals("a second answer for the same share is dropped",
                List.of("success " + SharePlatform.WXCHAT_PLATFORM), shared.seen);
        assertTrue(entry.isFinishing());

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
}
