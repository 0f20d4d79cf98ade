package com.didi.flp;

/**
 * Stand-in for the fused-location SDK's (com.didi.flp, not served) log sink; the stand-in
 * provider writes no log.
 */
public interface IBamaiLogInterface {
}
