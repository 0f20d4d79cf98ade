/*
 * The tried flag is set before the attempt, so a failed load is never retried in this process.
 * Synchronized keeps two threads from both attempting it.
 */
package com.didi.qrdecode;

/**
 * Loads OpenCV's native library once; loaded tells whether it is there (the binarizers fall back
 * to the histogram one without it).
 */
public final class NativeLoader {

    public static boolean loaded;
    private static boolean tried;

    private NativeLoader() {
    }

    public static synchronized void load() {
        if (tried) {
            return;
        }
        tried = true;
        try {
            System.loadLibrary("opencv_java4");
            loaded = true;
        } catch (Throwable t) {
            // Any failure lands here, including an UnsatisfiedLinkError.
            loaded = false;
        }
    }
}
