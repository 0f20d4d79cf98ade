/*
 * Gson target for an app module config, with private fields mapped from snake_case JSON keys
 * through SerializedName and exposed by getters and setters. Unlike DMBundleConfig it has no app
 * name, channel, minimum version or mandatory flag, and its module entries are PmAssetModuleBean
 * objects.
 */
package com.didi.dimina.container.bundle.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * desc: 对应asset目录下对应文件格式，此类只用于解析asset下的模块配置
 */
public class PmAssetAppConfigBean implements Serializable {
  @SerializedName("app_id")
  private String appId;

  /**
   * Gson leaves this null when the JSON has no modules key, so code that loops over getModules
   * needs a null check.
   */
  @SerializedName("modules")
  private List<PmAssetModuleBean> modules;

  @SerializedName("version")
  private String version;

  @SerializedName("platform")
  private String platform;

  @SerializedName("config_version")
  private String configVersion;

  @SerializedName("native_version")
  private String nativeVersion;

  public String getAppId() {
    return appId;
  }

  public void setAppId(String appId) {
    this.appId = appId;
  }

  /**
   * Returns the stored list itself rather than a copy, so changes made by the caller show up in
   * this bean.
   */
  public List<PmAssetModuleBean> getModules() {
    return modules;
  }

  /**
   * Keeps the caller's list reference, so later changes to that list also change this bean.
   */
  public void setModules(List<PmAssetModuleBean> modules) {
    this.modules = modules;
  }

  public String getVersion() {
    return version;
  }

  public void setVersion(String version) {
    this.version = version;
  }

  public String getPlatform() {
    return platform;
  }

  public void setPlatform(String platform) {
    this.platform = platform;
  }

  public String getConfigVersion() {
    return configVersion;
  }

  public void setConfigVersion(String configVersion) {
    this.configVersion = configVersion;
  }

  public String getNativeVersion() {
    return nativeVersion;
  }

  public void setNativeVersion(String nativeVersion) {
    this.nativeVersion = nativeVersion;
  }

  @Override
  public String toString() {
    return "PmAssetAppConfigBean{" +
            "appId='" + appId + '\'' +
            ", modules=" + modules +
            ", version='" + version + '\'' +
            ", platform='" + platform + '\'' +
            ", configVersion='" + configVersion + '\'' +
            ", nativeVersion='" + nativeVersion + '\'' +
            '}';
  }
}
