/*
 * Colours are strings as received; contentattribute can mark parts of content in their own colour
 * by start and length.
 */
package com.sdk.poibase.model;

import com.sdk.poibase.model.poi.AddressAttribute;

import java.io.Serializable;
import java.util.List;

/**
 * A short text with its text and background colours (a place's label on the map or in a card).
 */
public class ContentAndColor implements Serializable {
    public String content;
    public String contentColor;
    public String backgroundColor;
    public String borderColor;
    public String underLineColor;
    public List<AddressAttribute> contentattribute;
}
