/*
 * Holds four pixel padding sides; the copy constructor makes an independent Padding whose later
 * changes don't touch the source.
 */
package com.didi.dimina.container.jsbridge.map;

/**
 * Map padding values in pixels.
 */
public class MapPaddingHelper {

    public static class Padding {
        public int left;
        public int top;
        public int right;
        public int bottom;

        /**
         * All sides start at 0.
         */
        public Padding() {
        }

        public Padding(Padding other) {
            left = other.left;
            top = other.top;
            right = other.right;
            bottom = other.bottom;
        }
    }
}
