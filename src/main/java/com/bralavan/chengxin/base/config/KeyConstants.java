/*
 * Two public mutable static strings, null until some code assigns them.
 */
package com.bralavan.chengxin.base.config;

public class KeyConstants {

    public static String primaryKey;
    public static String secondaryKey;
}
