package com.didi.dimina.container.bundle;

/**
 * Package manager settings of the SDK config.
 */
public class PmConfig {
}
