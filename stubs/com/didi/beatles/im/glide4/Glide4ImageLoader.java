package com.didi.beatles.im.glide4;

/**
 * Stand-in for the IM SDK (com.didi.beatles.im, not served): the Glide image loader it registers.
 */
public class Glide4ImageLoader implements com.didi.beatles.im.utils.imageloader.ImageLoader {
}
