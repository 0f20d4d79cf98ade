/*
 * One attribute marks one span; a text with several coloured parts carries a list of them.
 */
package com.sdk.poibase.model.poi;

import java.io.Serializable;

/**
 * A marked part of an address text: where it starts, how long it is, and its colour.
 */
public class AddressAttribute implements Serializable {
    public int location;
    public int length;
    public String color;
}
