/*
 * Opens links inside the mini-app container through one process-wide instance. openRouter takes
 * two kinds of link. An http(s) URL is converted by WebViewUrlHelper. A link with host router and
 * path /web has its embedded URL cut at the first configured route prefix. Either result is pushed
 * onto miniApp's current navigator, and MainActivity is brought to the front. scheduleOpen instead
 * stores one pending request and replays it later through a handler on the main looper.
 */
package com.bralavan.chengxin.framework.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.webkit.URLUtil;

import androidx.annotation.NonNull;

import com.didi.dimina.container.DMMina;
import com.didi.sdk.util.collection.CollectionUtils;
import com.bralavan.chengxin.base.login.LoginChecker;
import com.bralavan.chengxin.framework.CXActivityLifecycleManager;
import com.bralavan.chengxin.ui.MainActivity;
import com.bralavan.chengxin.ui.miniapp.webview.WebViewUrlHelper;
import com.didi.sdk.reiff.CrashReporter;

import java.util.ArrayList;
import java.util.List;

public class WebOpenHelper {

    /**
     * Searched in list order by findMatchingPrefix; while the list is empty, router links never
     * open.
     */
    public List<String> routePrefixes = new ArrayList<>();
    /**
     * context, pageUrl and pageFlag hold only the latest scheduleOpen request, so a second call
     * made before the handler runs overwrites the first.
     */
    public Context context;
    public String pageUrl;
    public int pageFlag;
    /**
     * Static and volatile, so setPaused on the instance changes it for every reader, including the
     * main-thread handler.
     */
    public static volatile boolean sPaused = false;
    public static String sSourceKey = "demin_atabid";
    // 暂不能打开时的重试间隔
    private static final int DELAY_TIME = 1000;

    public DMMina miniApp;
    /**
     * Bound to the main looper, so handleMessage and the openRouter call it makes run on the UI
     * thread.
     */
    public final PendingOpenHandler pendingHandler = new PendingOpenHandler(Looper.getMainLooper());

    private static class InstanceHolder {
        /**
         * Holder-class idiom: INSTANCE is built on the first getInstance() call, with thread
         * safety coming from JVM class initialization.
         */
        static WebOpenHelper INSTANCE = new WebOpenHelper();
    }

    private class PendingOpenHandler extends Handler {
        public PendingOpenHandler(Looper mainLooper) {
            super(mainLooper);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            // Only message 1 is used. When the request is opened, it goes through openRouter with
            // needLogin false, and any queued copies of the message are removed.
            if (msg.what == 1) {
                if (!sPaused && canOpen()) {
                    pendingHandler.sendEmptyMessageDelayed(1, DELAY_TIME);
                    return;
                }
                openRouter(context, pageUrl, pageFlag, false);
                pendingHandler.removeMessages(1);
            }
        }
    }

    public static WebOpenHelper getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private WebOpenHelper() {
    }

    /**
     * Opening counts as allowed only while CrashReporter reports no crash.
     */
    public boolean canOpen() {
        return !CrashReporter.hasCrashed();
    }

    public void scheduleOpen(Context context, String url, int flag) {
        this.context = context;
        this.pageUrl = url;
        this.pageFlag = flag;
        // A delay of 0 still posts to the main queue, so the open happens later even when this is
        // called on the UI thread.
        pendingHandler.sendEmptyMessageDelayed(1, 0);
    }

    public void openRouter(final Context context, final String url, int flag, boolean needLogin) {
        // 需要检测是否有登录
        if (needLogin && LoginChecker.getInstance().checkLogin(context)) {
            return;
        }
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // 网页链接转换后直接打开
        if (URLUtil.isNetworkUrl(url)) {
            String pageUrl = WebViewUrlHelper.toWebViewUrl(url);
            launchWebPage(pageUrl);
            return;
        }
        // router链接取出中间的url再打开
        Uri uri = Uri.parse(encodeHash(url));
        // The '#' was encoded first so that Uri.parse keeps it in the query instead of starting a
        // fragment there; getQuery() decodes it back below.
        if (uri == null || !"router".equals(uri.getHost()) || !"/web".equals(uri.getPath())) {
            return;
        }
        String query = uri.getQuery();
        if (query == null) {
            return;
        }
        String pureUrl = query.substring(query.indexOf("=") + 1);
        String prefix = findMatchingPrefix(pureUrl);
        if (!TextUtils.isEmpty(prefix)) {
            String miniPageUrl = pureUrl.substring(pureUrl.indexOf(prefix));
            launchWebPage(miniPageUrl);
        }
    }

    // 在小程序容器中打开页面
    private void launchWebPage(String pageUrl) {
        // 打开小程序页面
        dispatchToMiniApp(pageUrl);
        // 回到主页面
        Activity frontActivity = CXActivityLifecycleManager.getInstance().currentActivity;
        // The mini-app navigation is issued before this check, and MainActivity is started only
        // when some other activity is in front.
        String className = frontActivity.getClass().getName();
        if (!MainActivity.class.getName().equals(className)) {
            Intent intent = new Intent(frontActivity, MainActivity.class);
            frontActivity.startActivity(intent);
        }
    }

    // 遍历所有的路由前缀
    private String findMatchingPrefix(String url) {
        if (CollectionUtils.isEmpty(routePrefixes)) {
            return "";
        }
        for (String prefix : routePrefixes) {
            // A plain substring match where the first match wins, so a short prefix listed early
            // can shadow longer ones.
            if (url.contains(prefix)) {
                return prefix;
            }
        }
        return "";
    }

    private void dispatchToMiniApp(String pageUrl) {
        // pageUrl前面加 "/"
        if (!pageUrl.startsWith("/")) {
            pageUrl = "/" + pageUrl;
        }
        // Pages are dropped while the mini app or its current navigator has not been set.
        if (miniApp != null && miniApp.curNavigator != null) {
            miniApp.navigateTo(pageUrl, null, miniApp.curNavigator.stackId);
        }
    }

    // 将 # 编码为 %23
    private String encodeHash(String url) {
        // Null and empty input is returned unchanged.
        if (!TextUtils.isEmpty(url) && url.contains("#")) {
            return url.replace("#", "%23");
        }
        return url;
    }

    /**
     * Writes the static sPaused flag that the pending-open handler reads.
     */
    public void setPaused(boolean paused) {
        sPaused = paused;
    }
}
