// Stand-in for the map SDK's UI settings (com.didi.common.map, not served): kept flags only.
package com.didi.common.map;

public class UiSettings {
    public boolean zoomControlsEnabled = true;
    public boolean compassEnabled = true;
    public boolean scaleControlsEnabled = true;
    public boolean rotateGesturesEnabled = true;
    public boolean tiltGesturesEnabled = true;
    public boolean allGesturesEnabled = true;
    public int logoGravity;
    public int logoMarginLeft;
    public int scaleViewMarginLeft;
    public int logoMarginBottom;
    public int scaleViewMarginBottom;

    public void setZoomControlsEnabled(boolean enabled) { zoomControlsEnabled = enabled; }
    public void setCompassEnabled(boolean enabled) { compassEnabled = enabled; }
    public void setScaleViewEnabled(boolean enabled) { scaleControlsEnabled = enabled; }
    public void setRotateGesturesEnabled(boolean enabled) { rotateGesturesEnabled = enabled; }
    public void setTiltEnabled(boolean enabled) { tiltGesturesEnabled = enabled; }
    public void setAllGesturesEnabled(boolean enabled) { allGesturesEnabled = enabled; }
    public void setLogoGravity(int gravity) { logoGravity = gravity; }
    public void setLogoMarginLeft(int margin) { logoMarginLeft = margin; }
    public void setScaleViewMarginLeft(int margin) { scaleViewMarginLeft = margin; }
    public void setLogoMarginBottom(int margin) { logoMarginBottom = margin; }
    public void setScaleViewMarginBottom(int margin) { scaleViewMarginBottom = margin; }
}
