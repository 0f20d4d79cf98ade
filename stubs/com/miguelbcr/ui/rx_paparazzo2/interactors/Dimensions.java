package com.miguelbcr.ui.rx_paparazzo2.interactors;

/**
 * Stand-in for RxPaparazzo's image size (library not served).
 */
public class Dimensions {
    private final int width;
    private final int height;

    public Dimensions(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
