package com.didi.beatles.im.utils.imageloader;

/**
 * Stand-in for the IM SDK (com.didi.beatles.im, not served): its image loader service.
 */
public interface ImageLoader {
}
