// Stand-in for the Hummer extension's bundle record (com.didi.hummerx, not served): one script bundle.
package com.didi.hummerx.bundle.data;

public class BundleInfo {
    public String name;
    public String version;
    public String bundleUrl;
    public String strJs;
}
