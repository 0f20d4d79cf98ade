/*
 * Runs the app interactively as a JUnit test under Robolectric; main runs it through JUnitCore and
 * exits 0 on success, 1 otherwise. session starts local servers, prepares device state, starts the
 * process through AppHost and the launcher activity, then loops over commands from standard input.
 * After every command, settle runs the main looper and keeps the page stack in step with what was
 * started or finished: it builds new activities, drives pause, stop, restart and destroy, and
 * hands back results. root, find and printScreen then work on the showing dialog, or else on the
 * top page.
 */
package com.bralavan.chengxin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.didi.drouter.api.DRouter;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * The app's start command: Android's host here is Robolectric. Starts the process (Application,
 * providers) and the launcher activity, prints the screen, then reads commands from standard
 * input (README lists them) and acts as a user.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    /**
     * Open pages in order, top last. settle alone adds to and removes from it; top, root and
     * printScreen read it.
     */
    private final List<Activity> stack = new ArrayList<>();
    /**
     * For a page opened with a request code, the callback that hands its result to the opener; it
     * runs once, when the page finishes.
     */
    private final java.util.Map<Activity, java.util.function.Consumer<Activity>> results = new java.util.HashMap<>();
    /** Each page's lifecycle, driven as Android drives it; only the page on top is resumed, those under it are stopped. */
    private final java.util.Map<Activity, org.robolectric.android.controller.ActivityController<? extends Activity>> pages = new java.util.HashMap<>();
    /**
     * The page now resumed, or null while none is. settle compares it with top() to decide whether
     * the top page must restart and resume.
     */
    private Activity resumed;

    public static void main(String[] args) {
        // Set before JUnitCore runs, so that Robolectric reads it when it prepares the test
        // environment.
        System.setProperty("robolectric.usePreinstrumentedJars", "false");
        System.exit(JUnitCore.runClasses(StartApp.class).wasSuccessful() ? 0 : 1);
    }

    @Test
    public void session() throws Exception {
        // Robolectric has already created the application before the test method runs.
        android.app.Application app = org.robolectric.RuntimeEnvironment.getApplication();
        // Servers go first, so their system properties and the toggle file are in place before
        // AppHost.start runs the initializers.
        startServers(app);
        // The device has QQ installed, which takes its wallet's pay links (mqqapi://).
        android.content.ComponentName qq = new android.content.ComponentName("com.tencent.mobileqq", "com.tencent.mobileqq.Wallet");
        android.content.IntentFilter qqLinks = new android.content.IntentFilter(Intent.ACTION_VIEW);
        qqLinks.addDataScheme("mqqapi");
        // The activity is registered first; the intent filter is then attached to that registered
        // component.
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(qq);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(qq, qqLinks);
        // The device has an id (ANDROID_ID), as every phone has, which a visitor's shop sign-in sends.
        android.provider.Settings.Secure.putString(app.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID, "3f9a1c7e5b2d8046");
        // MMKV's native library does not load on this host; its root directory is set as an earlier
        // initialisation leaves it, so the mini-program launcher does not retry it.
        java.lang.reflect.Field mmkvRoot = com.tencent.mmkv.MMKV.class.getDeclaredField("rootDir");
        // The field is private and static, so it is opened by reflection and set with a null
        // target.
        mmkvRoot.setAccessible(true);
        mmkvRoot.set(null, app.getFilesDir().getAbsolutePath() + "/mmkv");
        AppHost.start();
        // Resolves the manifest's MAIN/LAUNCHER activity for this package.
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        try {
            // This check only prints a hint; the launch goes ahead anyway, and settle prints the
            // failure if the class is missing.
            Class.forName(launcher.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            System.out.println("== the launcher activity " + launcher.getComponent().getClassName()
                    + " is not in the build yet (pom.xml app.excludes); open a route or a link instead");
        }
        // Under Robolectric this only records the intent; settle finds it and builds the activity.
        app.startActivity(launcher);
        // The first screen is printed before any command is read.
        settle();
        printScreen();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line; (line = in.readLine()) != null; ) {
            line = line.trim();
            if (line.isEmpty()) continue;
            // Splits off the command word and keeps the rest intact. For example, "type search_et
            // coffee shop" gives the command "type" and the argument "search_et coffee shop".
            String[] parts = line.split("\\s+", 2);
            String arg = parts.length > 1 ? parts[1] : "";
            try {
                switch (parts[0]) {
                    // Returning ends the test normally, so main exits with 0. End of input also
                    // ends the loop.
                    case "quit": return;
                    // Does nothing itself, because the screen is printed after every command
                    // anyway.
                    case "screen": break;
                    case "click": {
                        View v = find(arg), row = v;
                        // As a finger on it would: the nearest clickable view holding it takes the click, a list its row.
                        while (v != null && !v.isClickable() && v.getParent() instanceof View) v = (View) (row = v).getParent();
                        if (v == null) System.out.println("no view: " + arg);
                        else if (v instanceof AdapterView && row != v) ((AdapterView<?>) v).performItemClick(row, ((AdapterView<?>) v).getPositionForView(row), 0);
                        else v.performClick();
                        break;
                    }
                    case "type": {
                        String[] a = arg.split("\\s+", 2);
                        View v = find(a[0]);
                        // The text is set directly with no key events; with no second word the
                        // field is cleared.
                        if (v instanceof EditText) ((EditText) v).setText(a.length > 1 ? a[1] : "");
                        else System.out.println("no field: " + a[0]);
                        break;
                    }
                    case "back": {
                        Dialog d = ShadowDialog.getLatestDialog();
                        // A showing dialog gets back before the page under it, as on a device.
                        if (d != null && d.isShowing()) d.onBackPressed(); else top().onBackPressed();
                        break;
                    }
                    case "open": {
                        // With no page open the application context starts the intent, so
                        // FLAG_ACTIVITY_NEW_TASK is added below, as Android requires outside an
                        // activity.
                        android.content.Context from = stack.isEmpty() ? app : top();
                        // An intent: link (as a notification's click or a browser hands it) also carries its extras.
                        Intent i = (arg.startsWith("intent:") ? Intent.parseUri(arg, Intent.URI_INTENT_SCHEME)
                                : new Intent(Intent.ACTION_VIEW, Uri.parse(arg))).setPackage(app.getPackageName());
                        if (stack.isEmpty()) i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        // A path that starts with / goes through the router from the same context,
                        // not through the intent.
                        if (arg.startsWith("/")) DRouter.build(arg).start(from); else from.startActivity(i);
                        break;
                    }
                    case "locate": {
                        String[] a = arg.split("\\s+");
                        android.location.LocationManager lm = (android.location.LocationManager) app.getSystemService(android.content.Context.LOCATION_SERVICE);
                        // Location and the GPS provider are switched on before the fix is handed
                        // in.
                        shadowOf(lm).setLocationEnabled(true);
                        shadowOf(lm).setProviderEnabled(android.location.LocationManager.GPS_PROVIDER, true);
                        // The first number is the latitude and the second the longitude.
                        com.didichuxing.bigdata.dp.locsdk.LocationTestDevice.fix(lm, Double.parseDouble(a[0]), Double.parseDouble(a[1]));
                        break;
                    }
                    case "wait": {
                        // The clock moves in small steps, each as long in real time, so that the app's requests,
                        // answered on their own threads, keep pace with it as on a device.
                        for (long left = Long.parseLong(arg), step; left > 0; left -= step) {
                            Thread.sleep(step = Math.min(10, left));
                            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(step));
                        }
                        break;
                    }
                    case "script": {
                        // Plays the page script's part (no JS engine runs here): its bridge call from the web view on top,
                        // a web page's fusion:// link or a mini-program page's message.
                        android.webkit.WebView w = webView(root());
                        if (w == null) System.out.println("no web view");
                        else if (w instanceof com.didi.dimina.container.ui.webview.DMWebView)
                            new com.didi.dimina.container.ui.webview.DMWebViewJSInterface((com.didi.dimina.container.ui.webview.DMWebView) w).ddInvokeNative("WebView_Native", arg);
                        else shadowOf(w).getWebViewClient().shouldOverrideUrlLoading(w, arg);
                        break;
                    }
                    case "shot": shot(arg); break;
                    case "allow": case "deny": {
                        // A request that the app asks from its own thread is waited for a while, as a user waits for its dialog.
                        org.robolectric.shadows.ShadowActivity.PermissionsRequest r = null;
                        // Waits up to 500 × 10 ms, five seconds of real time, idling the main
                        // looper on each pass, so that a request posted from a worker thread can
                        // arrive.
                        for (int i = 0; i < 500 && (r = shadowOf(top()).getLastRequestedPermission()) == null; i++) {
                            Thread.sleep(10);
                            shadowOf(Looper.getMainLooper()).idle();
                        }
                        if (r == null) { System.out.println("no permission request"); break; }
                        int[] results = new int[r.requestedPermissions.length];
                        // 0 and -1 are Android's PERMISSION_GRANTED and PERMISSION_DENIED, applied
                        // to every permission in the request.
                        java.util.Arrays.fill(results, parts[0].equals("allow") ? 0 : -1);
                        // Granting also records the permissions on the application, so that later
                        // permission checks pass. Denying leaves them ungranted.
                        if (parts[0].equals("allow")) shadowOf(app).grantPermissions(r.requestedPermissions);
                        top().onRequestPermissionsResult(r.requestCode, r.requestedPermissions, results);
                        break;
                    }
                    default: System.out.println("commands: screen, click ID|TEXT, type ID TEXT, back, open URI|/route, script CALL, locate LAT LNG, wait MS, allow, deny, shot FILE.png, quit");
                }
            } catch (Throwable t) {
                System.out.println("error: " + t);
            }
            // Runs after every command, including failed ones.
            settle();
            printScreen();
        }
    }

    /**
     * Starts the stand-in servers of stubs/ on loopback and points the app at them through its own
     * settings: system properties, and the toggle file that the host switch reads.
     */
    private static void startServers(android.app.Application app) throws Exception {
        // Port 0 picks a free port. The shop URL also goes into the toggle file and the security
        // gateway below.
        String shop = new stubserver.shopgw.ShopGatewayServer(0).start().baseUrl();
        java.io.File toggles = new java.io.File(app.getFilesDir(), "apollo_toggles.json");
        try (java.io.FileWriter w = new java.io.FileWriter(toggles)) {
            // Both toggles are on: the host switch's cxyxhost is the shop URL, and the
            // security-info event_type is the shop URL plus /macaroon/use.
            w.write("{\"cxyx_host_switch\":{\"allow\":true,\"params\":{\"cxyxhost\":\"" + shop + "\"}},"
                    + "\"cxyx_apollo_get_security_info\":{\"allow\":true,\"params\":{\"event_type\":\"" + shop + "/macaroon/use\"}}}");
        }
        passport.PassportStandIn passport = new passport.PassportStandIn(0);
        passport.start();
        System.setProperty("passport.host", passport.getHost());
        System.setProperty("pay.cashier.host", new stubserver.cashier.CashierServer().start());
        System.setProperty("security.host", new stubserver.security.RiskGatewayServer(0).guard(shop,
                "/route/j/hh/login/shopLoginApp/v2", "/route/j/coupon/receive", "/route/j/settlement/calculate").start().baseUrl());
        System.setProperty("upgrade.host", new stubserver.upgrade.UpgradeServer().start(0));
        System.setProperty("ultron.so.host", new stubserver.ultron.SoServer().start(0));
        System.setProperty("pay.verify.host", new stubserver.verify.VerifyServer().start(0));
        // Built from the verify host, so it must come after that host is set.
        System.setProperty("pay.didipay.host", System.getProperty("pay.verify.host") + "/didipay");
        System.setProperty("pay.card.host", new stubserver.card.CardServer().start());
        System.setProperty("pay.sign.host", new stubserver.sign.SignServer().start());
        String poi = new stubserver.poi.PoiServer(0).start().baseUrl();
        System.setProperty("poi.domestic.host", poi);
        System.setProperty("poi.global.host", poi);
        // start returns the bound port, which is turned into a loopback URL.
        int mait = new com.didi.mait.server.MaitBundleServer(0, new java.io.File("stubs/mait-bundle"), "1.0.0").start();
        System.setProperty("mait.server", "http://127.0.0.1:" + mait);
        stubserver.push.PushServer push = new stubserver.push.PushServer();
        // The push proxy is given as host:port with no scheme; the collector is given as a full
        // host from startAdmin.
        System.setProperty("push.proxy", "127.0.0.1:" + push.start(0));
        System.setProperty("push.collector.host", push.startAdmin(0));
        System.out.println("== stand-in servers: shop " + shop + ", passport " + passport.getHost()
                + ", cashier " + System.getProperty("pay.cashier.host") + ", security " + System.getProperty("security.host")
                + ", upgrade " + System.getProperty("upgrade.host") + ", verify " + System.getProperty("pay.verify.host")
                + ", sign " + System.getProperty("pay.sign.host") + ", bundles " + System.getProperty("mait.server") + ", push " + System.getProperty("push.proxy"));
    }

    /** Runs what is due on the main thread and follows the activities that were started or finished. */
    private void settle() {
        // At most 20 rounds, each taking at most one started intent, so a page that keeps starting
        // others cannot loop forever.
        for (int round = 0; round < 20; round++) {
            shadowOf(Looper.getMainLooper()).idle();
            // The host's one list of started activities, each with its request code (-1: no result asked).
            ShadowActivity.IntentForResult started = shadowOf(new Activity()).getNextStartedActivityForResult();
            int open = stack.size();
            // A copy is iterated so that pages can be removed from the stack during the loop.
            for (Activity a : new ArrayList<>(stack)) {
                if (!a.isFinishing() || !stack.remove(a)) continue;
                // A finished page pauses, hands its result to the page that opened it for one, stops and is destroyed.
                if (a == resumed) {
                    lifecycle(() -> pages.get(a).pause());
                    resumed = null;
                }
                // remove takes out the callback before it runs, so the opener gets the finished
                // page's result code and intent exactly once.
                if (results.containsKey(a)) results.remove(a).accept(a);
                lifecycle(() -> pages.remove(a).stop().destroy());
            }
            // Something closed and nothing new started: another round follows, in which the new
            // top page restarts. For example, 3 pages go down to 2, and the next round sees top()
            // != resumed.
            if (started == null && stack.size() < open) continue;
            if (started == null && !stack.isEmpty() && top() != resumed) {
                // The page on top again restarts and resumes.
                resumed = top();
                lifecycle(() -> pages.get(resumed).restart().resume());
                continue;
            }
            // Nothing closed, nothing started and the top page already resumed: the stack is
            // settled.
            if (started == null) break;
            Intent next = started.intent;
            // A link without a component opens the activity whose manifest filters take it.
            android.content.pm.ResolveInfo target = next.getComponent() != null ? null
                    : org.robolectric.RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(next, 0);
            if (target != null) next.setClassName(target.activityInfo.packageName, target.activityInfo.name);
            // Another app on the device takes it: the link is printed as it reaches that app.
            if (target != null && !target.activityInfo.packageName.equals(org.robolectric.RuntimeEnvironment.getApplication().getPackageName())) {
                System.out.println("== to " + target.activityInfo.packageName + ": " + next.getDataString());
                continue;
            }
            // Any intent still without a component is reported as the permission request, which
            // allow or deny then answers.
            if (next.getComponent() == null) {
                System.out.println("== asks for permissions (answer: allow or deny)");
                continue;
            }
            try {
                @SuppressWarnings("unchecked")
                Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
                // A single-top activity already on top gets the intent, as Android hands it on.
                if (!stack.isEmpty() && top().getClass() == cls && top().getPackageManager().getActivityInfo(
                        next.getComponent(), 0).launchMode == android.content.pm.ActivityInfo.LAUNCH_SINGLE_TOP) {
                    androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(top(), next);
                    continue;
                }
                Activity opener = stack.isEmpty() ? null : top();
                // The page it covers pauses, and stops once the new page shows.
                boolean covers = opener != null && opener == resumed;
                // The covered page pauses before the new page is created. The finally below stops
                // it even when the new page fails in setup.
                if (covers) lifecycle(() -> pages.get(opener).pause());
                resumed = null;
                // The intent is passed in, so the new page's getIntent returns it. setup runs
                // create, start and resume.
                org.robolectric.android.controller.ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, next);
                try {
                    controller.setup();
                } finally {
                    if (covers) lifecycle(() -> pages.get(opener).stop());
                }
                Activity page = controller.get();
                stack.add(page);
                pages.put(page, controller);
                resumed = page;
                // A result callback is stored only when there is an opener and a request code of 0
                // or more; it is kept until the page finishes.
                if (opener != null && started.requestCode >= 0) results.put(page, done -> shadowOf(opener)
                        .callOnActivityResult(started.requestCode, shadowOf(done).getResultCode(), shadowOf(done).getResultIntent()));
            } catch (Throwable t) {
                // The intent is dropped, and the pages under it stay as they were, with the opener
                // already stopped.
                System.out.println("could not start " + next + ": " + t);
            }
        }
        // Runs anything that the last lifecycle step posted.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs one lifecycle step of a page; a page's own fault in it is printed, as Android's host would log it. */
    private static void lifecycle(Runnable step) {
        // Catching here keeps stack, pages and resumed consistent even when a page throws in a
        // lifecycle step.
        try {
            step.run();
        } catch (Throwable t) {
            System.out.println("error: " + t);
        }
    }

    /**
     * The stack must not be empty; otherwise get throws IndexOutOfBoundsException, and the command
     * loop prints that error.
     */
    private Activity top() {
        return stack.get(stack.size() - 1);
    }

    private View root() {
        // A showing dialog takes precedence over the page under it.
        Dialog d = ShadowDialog.getLatestDialog();
        if (d != null && d.isShowing()) return d.getWindow().getDecorView();
        return top().getWindow().getDecorView();
    }

    private View find(String key) {
        View root = root();
        // getIdentifier returns 0 when the app has no such id. An id that is not in the current
        // tree also falls through to the text search, so "click OK" finds a view showing "OK".
        int id = root.getResources().getIdentifier(key, "id", root.getContext().getPackageName());
        if (id != 0 && root.findViewById(id) != null) return root.findViewById(id);
        return findText(root, key);
    }

    private static View findText(View v, String text) {
        // Invisible and gone views are skipped together with everything under them. The search
        // goes depth first in child order, and the first match wins.
        if (v.getVisibility() != View.VISIBLE) return null;
        // contentEquals compares characters only, so styled text matches its plain form.
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = findText(((ViewGroup) v).getChildAt(i), text);
                if (f != null) return f;
            }
        }
        return null;
    }

    private void printScreen() {
        if (stack.isEmpty()) {
            System.out.println("== no activity (the app finished)");
            return;
        }
        System.out.println("== activity: " + top().getClass().getName());
        Dialog d = ShadowDialog.getLatestDialog();
        if (d != null && d.isShowing()) System.out.println("== dialog: " + d.getClass().getName());
        print(root(), "  ");
        System.out.flush();
    }

    private static void print(View v, String indent) {
        if (v.getVisibility() != View.VISIBLE) return;
        // Views with no id, or with an id that has no resource name, are printed only if they show
        // text; their children are still printed.
        String id = v.getId() > 0 ? safeName(v) : "";
        if (v instanceof TextView) {
            System.out.println(indent + v.getClass().getSimpleName() + (id.isEmpty() ? "" : " #" + id)
                    + " \"" + ((TextView) v).getText() + "\"");
        } else if (!id.isEmpty()) {
            System.out.println(indent + v.getClass().getSimpleName() + " #" + id);
        }
        if (v instanceof android.webkit.WebView) {
            System.out.println(indent + "WebView " + ((android.webkit.WebView) v).getUrl());
            String answer = shadowOf((android.webkit.WebView) v).getLastEvaluatedJavascript();
            // Shows the last script that Robolectric recorded as evaluated in this web view, if
            // there is one.
            if (answer != null) System.out.println(indent + "  last script run: " + answer);
        }
        if (v instanceof ViewGroup) {
            // Children keep the same indent, so the output is a flat list in drawing order.
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) print(((ViewGroup) v).getChildAt(i), indent);
        }
    }

    /** The web view that shows on top: the last one drawn. */
    private static android.webkit.WebView webView(View v) {
        if (v.getVisibility() != View.VISIBLE) return null;
        if (v instanceof android.webkit.WebView) return (android.webkit.WebView) v;
        // Children are scanned from last to first, because the last drawn child lies on top. The
        // start index is -1 for a view that is not a group, so the loop is skipped.
        for (int i = v instanceof ViewGroup ? ((ViewGroup) v).getChildCount() - 1 : -1; i >= 0; i--) {
            android.webkit.WebView w = webView(((ViewGroup) v).getChildAt(i));
            if (w != null) return w;
        }
        return null;
    }

    private static String safeName(View v) {
        try {
            // Ids that do not come from resources throw, and then give an empty name.
            return v.getResources().getResourceEntryName(v.getId());
        } catch (Exception e) {
            return "";
        }
    }

    private void shot(String file) throws Exception {
        View root = root();
        // A root that has not been laid out has size 0, and createBitmap rejects a zero size, so
        // each side is at least 1.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Relative file names resolve against the process's working directory.
        System.out.println("saved " + file);
    }
}
