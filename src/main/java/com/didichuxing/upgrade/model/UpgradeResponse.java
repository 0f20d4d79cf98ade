/*
 * Gson builds this in UpgradeRequest.send from the check answer. UpgradeDialog reads title,
 * content, buttonText and forceUpdate from it.
 */
package com.didichuxing.upgrade.model;

/**
 * 升级接口的返回: the package fields plus what the dialog shows.
 */
public class UpgradeResponse extends UpgradeConfig {
    public boolean needUpdate;
    public boolean forceUpdate;
    public int taskId;
    public int versionId;
    public int updateType;
    public String downloadUrl;
    public String patchUrl;
    public String versionName;
    public String title;
    public String content;
    public String buttonText;
}
