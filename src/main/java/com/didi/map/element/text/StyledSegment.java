/*
 * Mutable record of one text piece, its style type and its offsets.
 */
package com.didi.map.element.text;

public class StyledSegment {
    public int end;
    public int start;
    public String text;
    public int type;
}
