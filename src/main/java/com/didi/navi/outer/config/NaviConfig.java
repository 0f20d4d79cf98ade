/*
 * Holds one mutable static default for the navigation mode, initially 1.
 */
package com.didi.navi.outer.config;

public class NaviConfig {

    public static int defaultMode = 1;
}
