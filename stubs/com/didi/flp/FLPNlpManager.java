package com.didi.flp;

/**
 * Stand-in for the fused-location SDK's (com.didi.flp, not served) network-location manager: only
 * the model type a provider is given.
 */
public class FLPNlpManager {

    public interface INLPModel {
    }
}
