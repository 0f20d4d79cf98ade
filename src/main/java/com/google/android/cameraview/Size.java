/*
 * Immutable width-by-height pair used for camera sizes. It implements Comparable so that a list of
 * sizes sorts from the smallest area up.
 */
package com.google.android.cameraview;

/**
 * A preview size in pixels; sizes order by area, then width.
 */
public class Size implements Comparable<Size> {
    private final int width;
    private final int height;

    public Size(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    @Override
    public int compareTo(Size another) {
        // The products are computed as long so large sizes can't overflow int. Example: 1920x1080
        // (2,073,600) sorts after 1280x960 (1,228,800).
        int byArea = Long.compare((long) width * height, (long) another.width * another.height);
        // Equal areas are broken by width, so 3x4 sorts before 4x3. Only the same width and height
        // compare as 0, which matches equals.
        return byArea != 0 ? byArea : Integer.compare(width, another.width);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Size && ((Size) o).width == width && ((Size) o).height == height;
    }

    @Override
    public int hashCode() {
        // Equal sizes always share a hash, which keeps hashCode consistent with equals.
        return width * 31 + height;
    }

    @Override
    public String toString() {
        return width + "x" + height;
    }
}
