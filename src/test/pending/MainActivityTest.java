package com.bralavan.chengxin.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bralavan.chengxin.AppHost;
import com.bralavan.chengxin.R;
import com.bralavan.chengxin.framework.utils.WebOpenHelper;
import com.bralavan.chengxin.utils.AdvertStore;
import com.didi.dimina.container.page.DMPage;
import com.didi.drouter.api.DRouter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * The /openTab route opens the mini-program host: the open-screen advert with its countdown and
 * skip, and the mini program started in content_docker.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private MainActivity open() throws Exception {
        Application app = AppHost.start();
        // MMKV's native library does not load on this host; its root directory is set as an
        // earlier initialisation in the process leaves it, so the launcher does not retry it.
        java.lang.reflect.Field rootDir = com.tencent.mmkv.MMKV.class.getDeclaredField("rootDir");
        rootDir.setAccessible(true);
        rootDir.set(null, app.getFilesDir().getAbsolutePath() + "/mmkv");
        DRouter.build("/openTab").start(app);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    @Test
    public void countdownThenSkipShowsTheMiniProgram() throws Exception {
        MainActivity activity = open();
        TextView count = activity.findViewById(R.id.count_down_tv);
        assertEquals("3 跳过", count.getText().toString());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals("2 跳过", count.getText().toString());

        // The mini program starts at once (no login needed) and its entry page fills content_docker.
        ViewGroup docker = activity.findViewById(R.id.content_docker);
        assertTrue(docker.getChildAt(0) instanceof DMPage);
        assertNotNull(MainActivity.Companion.getDmMina());
        assertSame(MainActivity.Companion.getDmMina(), WebOpenHelper.getInstance().miniApp);

        count.performClick();
        assertNull(activity.findViewById(R.id.count_down_tv));
        assertNull(activity.getMiniProgramHolder());
    }

    @Test
    public void storedAdvertSetsTheCountdownAndEndsWithIt() throws Exception {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        long now = System.currentTimeMillis();
        String advert = "[{\"type\":\"1\",\"picUrl\":\"http://127.0.0.1:1/a.png\",\"path\":\"\",\"showSec\":2,"
                + "\"requestId\":\"r1\",\"startTime\":\"" + format.format(new Date(now - 3_600_000)) + "\","
                + "\"endTime\":\"" + format.format(new Date(now + 3_600_000)) + "\"}]";
        AppHost.start();
        AdvertStore.getInstance().put("ADVERT_LIST", advert);
        MainActivity activity = open();
        assertEquals("r1", activity.getAdvertModel().requestId);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.iv_all_view).getVisibility());
        assertEquals("2 跳过", ((TextView) activity.findViewById(R.id.count_down_tv)).getText().toString());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals("1 跳过", ((TextView) activity.findViewById(R.id.count_down_tv)).getText().toString());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // The countdown ran out: the advert is gone and the mini program stays.
        assertNull(activity.findViewById(R.id.iv_all_view));
        assertTrue(((ViewGroup) activity.findViewById(R.id.content_docker)).getChildAt(0) instanceof DMPage);
    }
}
