/*
 * Draws a TouchDrawView, inflated from its layout, into a 200 by 200 bitmap through a parent
 * FrameLayout and checks that a frame handed to updateFrames comes out as a red outline only. The
 * parent is measured and laid out before drawing so the overlay, a MATCH_PARENT child, covers the
 * whole bitmap.
 */
package com.didi.dimina.container.ui.touch;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.didi.dimina.container.R;
import com.didi.dimina.container.bean.TouchInterceptFrame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.Collections;

/** The debug overlay the page's web view container adds over its touch-intercept layout. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TouchDrawViewTest {

    @Test
    public void framesGivenToTheOverlayAreOutlinedInRed() {
        Application app = RuntimeEnvironment.getApplication();
        FrameLayout parent = new FrameLayout(app);
        TouchDrawView overlay = (TouchDrawView) LayoutInflater.from(app).inflate(R.layout.dimina_touch_draw_view, null);
        parent.addView(overlay, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        // Exact specs of 200 in both directions make the overlay's bounds match the bitmap, so
        // bitmap pixels and overlay coordinates line up.
        parent.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        parent.layout(0, 0, 200, 200);

        TouchInterceptFrame frame = new TouchInterceptFrame();
        frame.x = 10;
        frame.y = 20;
        frame.width = 100;
        frame.height = 50;
        overlay.updateFrames(Collections.singletonMap("map-1", frame));

        Bitmap bitmap = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        parent.draw(new Canvas(bitmap));
        // The frame spans x 10 to 110 and y 20 to 70, so (60, 20) lies on its top edge and must be
        // red, while (60, 45) is inside it and must stay transparent, which shows the rectangle is
        // stroked and not filled; (150, 150) lies outside every frame.
        assertEquals(Color.RED, bitmap.getPixel(60, 20));
        assertEquals(Color.TRANSPARENT, bitmap.getPixel(60, 45));
        assertEquals(Color.TRANSPARENT, bitmap.getPixel(150, 150));
    }
}
