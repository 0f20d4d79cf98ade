/*
 * Serializable holder for a hint line: its text, its text colour and its background colour.
 */
package com.sdk.poibase.model.recsug;

import java.io.Serializable;

/**
 * A hint bar above the suggestions, in the server's colours.
 */
public class TipsInfo implements Serializable {
    public String content;
    public String content_color;
    public String background_color;
}
