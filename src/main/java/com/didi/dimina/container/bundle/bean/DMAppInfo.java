/*
 * Plain holder for one installed app: its id, directory, version and js app version, with a list
 * of module records. toString leaves out jsAppVersion.
 */
package com.didi.dimina.container.bundle.bean;

import java.util.List;

public class DMAppInfo {
  public String id;
  public String dirPath;
  public String version;
  public String jsAppVersion;

  public List<DMModuleInfo> moduleInfos;

  public DMAppInfo() {
  }

  /**
   * Sets only the three given fields and leaves jsAppVersion and moduleInfos null.
   */
  public DMAppInfo(String id, String dirPath, String version) {
    this.id = id;
    this.dirPath = dirPath;
    this.version = version;
  }

  @Override
  public String toString() {
    return "DmAppInfo{" +
            "id='" + id + '\'' +
            ", dirPath='" + dirPath + '\'' +
            ", version='" + version + '\'' +
            ", moduleInfos=" + moduleInfos +
            '}';
  }
}
