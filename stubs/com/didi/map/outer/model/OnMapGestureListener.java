// Stand-in for the vendor map SDK's gesture listener (com.didi.map.outer, not served; short
// names as the app implements them). onMapStable comes after every camera change.
package com.didi.map.outer.model;

import android.graphics.PointF;

public interface OnMapGestureListener {
    boolean onDown(float x, float y);

    boolean onUp(float x, float y);

    boolean onSingleTap(float x, float y);

    boolean onDoubleTap(float x, float y);

    boolean onLongPress(float x, float y);

    boolean onScroll(float x, float y);

    boolean onFling(float x, float y);

    void onMapStable();

    boolean a();

    boolean a(float v);

    boolean a(float x, float y);

    boolean a(PointF p1, PointF p2, double d1, double d2);

    boolean a(PointF p1, PointF p2, float v);

    boolean b();

    boolean b(float x, float y);

    boolean c(float x, float y);

    boolean d(float x, float y);

    boolean e(float x, float y);
}
