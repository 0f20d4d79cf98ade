/*
 * Serializable so it can travel as an intent extra; the top tab shows by default.
 */
package com.sdk.address.city;

import java.io.Serializable;

/**
 * What the city page is opened with.
 */
public class CityParam implements Serializable {
    public float fontScale;
    public boolean isDisplayTopCityTab = true;
    public int requestCode;
}
