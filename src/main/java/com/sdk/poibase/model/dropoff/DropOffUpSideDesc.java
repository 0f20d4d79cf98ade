/*
 * Each entry of address_attribute marks one coloured span of contentText, so several spans mean
 * several entries.
 */
package com.sdk.poibase.model.dropoff;

import com.sdk.poibase.model.poi.AddressAttribute;

import java.io.Serializable;
import java.util.List;

/**
 * The reminder a drop-off point shows above the confirm page's bottom card: its text, the
 * coloured parts of that text and an icon.
 */
public class DropOffUpSideDesc implements Serializable {
    public String contentText;
    public String icon_url;
    public List<AddressAttribute> address_attribute;
}
