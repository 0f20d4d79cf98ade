/*
 * Serializable, so a host's theme can be passed along with the page it styles. Its three ints are
 * set by the host.
 */
package com.sdk.address.address;

import java.io.Serializable;

/**
 * A host's look for the address pages: background colour and page animations.
 */
public class DidiAddressTheme implements Serializable {
    public int defaultBackgroundColor;
    public int enterPageAnim;
    public int exitPageAnim;
}
