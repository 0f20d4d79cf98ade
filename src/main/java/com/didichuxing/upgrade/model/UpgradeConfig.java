/*
 * A plain field holder with no logic. Gson fills it by field name, and UpgradeResponse extends it
 * with the dialog fields.
 */
package com.didichuxing.upgrade.model;

/**
 * 下发的升级包: name is the patch address ("" when there is none), defaultName the full package
 * address, url the patch md5, version the full package md5.
 */
public class UpgradeConfig {
    public String name;
    public String defaultName;
    public String url;
    public String version;
    public long size;
    public long versionCode;
}
