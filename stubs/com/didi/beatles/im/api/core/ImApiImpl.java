package com.didi.beatles.im.api.core;

/**
 * Stand-in for the IM SDK (com.didi.beatles.im, not served): its registered ImApi.
 */
public class ImApiImpl implements ImApi {
}
