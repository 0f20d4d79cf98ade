package com.didi.dqr.common;

/**
 * 黑白位图: bit (x, y) set means a black pixel.
 */
public final class BitMatrix {
    private final int width;
    private final int height;
    private final BitArray[] rows;
    /** The grey image the matrix was thresholded from, when a binarizer keeps it. */
    public byte[] luminances;

    public BitMatrix(int width, int height) {
        if (width < 1 || height < 1) {
            throw new IllegalArgumentException("Both dimensions must be greater than 0");
        }
        this.width = width;
        this.height = height;
        this.rows = new BitArray[height];
        for (int y = 0; y < height; y++) {
            rows[y] = new BitArray(width);
        }
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public boolean get(int x, int y) {
        return rows[y].get(x);
    }

    public void set(int x, int y) {
        rows[y].set(x);
    }

    /**
     * Copies row y into row (a new array when it is null or too small) and returns it.
     */
    public BitArray getRow(int y, BitArray row) {
        if (row == null || row.getSize() < width) {
            row = new BitArray(width);
        } else {
            row.clear();
        }
        for (int x = 0; x < width; x++) {
            if (get(x, y)) {
                row.set(x);
            }
        }
        return row;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder(height * (width + 1) * 2);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                sb.append(get(x, y) ? "X " : "  ");
            }
            sb.append('\n');
        }
        return sb.toString();
    }
}
