package com.bralavan.chengxin.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.bralavan.chengxin.AppHost;
import com.bralavan.chengxin.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Waits in src/test/pending until ui/MainActivity (the page's restart target) compiles.
 * The crash fallback page, as the IM host opens it while a crash is being reported: restart opens
 * the main screen and closes the page.
 */
@RunWith(RobolectricTestRunner.class)
public class UExceptionActivityTest {

    @Test
    public void restartOpensTheMainScreenAndClosesThePage() throws Exception {
        Application app = AppHost.start();
        Intent intent = new Intent(app, UExceptionActivity.class).putExtra("fromType", 1).putExtra("em", "boom");
        UExceptionActivity page = Robolectric.buildActivity(UExceptionActivity.class, intent).setup().get();

        page.findViewById(R.id.ll_refresh).performClick();
        Intent next = shadowOf(page).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(page.isFinishing());
    }
}
