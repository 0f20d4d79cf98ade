/*
 * Turns on-map controls on or off and positions them: logo, scale bar, zoom controls, compass and
 * rotation.
 */
package com.didi.common.map.delegate;

import com.didi.common.map.model.throwable.MapNotExistApiException;

public interface UiSettingsDelegate {
    void setLogoEnabled(boolean logoVisible) throws MapNotExistApiException;

    /**
     * The position setters take a plain int with no declared range and, unlike the enable methods,
     * declare no checked exception.
     */
    void setLogoPosition(int pos);

    void setScaleBarEnabled(boolean enabled) throws MapNotExistApiException;

    void setScaleBarPosition(int pos);

    void setZoomControlsEnabled(boolean visible) throws MapNotExistApiException;

    void setZoomControlsPosition(int pos);

    void setCompassEnabled(boolean enabled) throws MapNotExistApiException;

    void setCompassPosition(int pos);

    void setRotateEnabled(boolean enabled) throws MapNotExistApiException;

    void setRotatePosition(int pos);
}
