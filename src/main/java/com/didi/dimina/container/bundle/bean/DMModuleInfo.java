/*
 * Serializable record of where one module lives on disk. It is either filled field by field or
 * derived from an app directory and a bundle config module entry.
 */
package com.didi.dimina.container.bundle.bean;

import java.io.Serializable;

public class DMModuleInfo implements Serializable {
  public long id;
  public String dirPath;
  public String moduleName;
  public String version;

  public DMModuleInfo() {
  }

  public DMModuleInfo(String appDirPath, DMBundleConfig.DMModule module) {
    // For example "/data/app1", module "home" and version "1.2" give "/data/app1/home/1.2"; a null
    // name or version becomes the text "null".
    String moduleAbsDir = appDirPath + "/" + module.moduleName + "/" + module.version;
    this.id = module.id;
    this.dirPath = moduleAbsDir;
    this.moduleName = module.moduleName;
    this.version = module.version;
  }


  @Override
  public String toString() {
    return "ModuleInfo{" +
            "id=" + id +
            ", dirPath='" + dirPath + '\'' +
            ", moduleName='" + moduleName + '\'' +
            ", version='" + version + '\'' +
            '}';
  }
}
