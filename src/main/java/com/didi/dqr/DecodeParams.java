package com.didi.dqr;

import java.util.Map;

/**
 * The decode hints handed to each task of a chain (may be null).
 */
public class DecodeParams {
    public Map hints;
}
