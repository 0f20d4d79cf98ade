/*
 * The answer models extend it, so errno can be read from any of them.
 */
package com.sdk.poibase.model;

import java.io.Serializable;

/**
 * What every POI server answer carries: its error number (0 on success).
 */
public class HttpResultBase implements Serializable {
    public int errno;
}
