/*
 * Gson-mapped bundle configuration for one app: identity, several version strings, platform,
 * channel, a mandatory-update flag and a list of module entries, all Serializable. JSON keys are
 * snake_case and reach the fields through SerializedName, except channel. Two configs compare
 * equal only when both appId and version are non-null and match.
 */
package com.didi.dimina.container.bundle.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class DMBundleConfig implements Serializable {
  @SerializedName("app_id")
  public String appId;

  @SerializedName("version")
  public String version;

  @SerializedName("app_name")
  public String appName;

  // 本配置文件对应的js app版本
  @SerializedName("jsAppVersion")
  public String jsAppVersion;

  @SerializedName("platform")
  public String platform;

  @SerializedName("min_version")
  public String minVersion;

  @SerializedName("native_version")
  public String nativeVersion;

  @SerializedName("config_version")
  public String configVersion;

  /**
   * Stored as an int; isNeedMandatoryUpgrade treats only 1 as mandatory, so 0, 2 or a missing key
   * (Gson leaves the default 0) all mean optional.
   */
  @SerializedName("is_mandatory")
  public int isMandatory;

  /**
   * Without SerializedName, Gson by default reads this from the JSON key named after the field.
   */
  public String channel;

  @SerializedName("modules")
  public List<DMModule> modules;

  /**
   * 是否强制要求更新版本
   *
   * @return true 强制要求
   */
  public boolean isNeedMandatoryUpgrade() {
    return isMandatory == 1;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    DMBundleConfig bundleConfig = (DMBundleConfig) o;
    // A null appId or version on this side always yields false; for example two separate configs
    // with appId "a" and version null are unequal, even though every field matches.
    return (appId != null && appId.equals(bundleConfig.appId)) && (version != null && version.equals(bundleConfig.version));
  }

  @Override
  public String toString() {
    return "BundleConfig{" +
            "version='" + version + '\'' +
            ", appId='" + appId + '\'' +
            ", appName='" + appName + '\'' +
            ", platform='" + platform + '\'' +
            ", minVersion='" + minVersion + '\'' +
            ", nativeVersion='" + nativeVersion + '\'' +
            ", configVersion='" + configVersion + '\'' +
            ", isMandatory=" + isMandatory +
            ", channel=" + channel +
            ", modules=" + modules +
            ", jsAppVersion=" + jsAppVersion +
            '}';
  }

  /**
   * One entry of modules; DMModuleInfo builds its directory path from an app directory, this
   * entry's moduleName and its version.
   */
  public static class DMModule implements Serializable {
    @SerializedName("module_id")
    public long id;

    @SerializedName("module_name")
    public String moduleName;

    @SerializedName("version")
    public String version;

    @SerializedName("min_version")
    public String minVersion;

    @Deprecated
    @SerializedName("route")
    public String route;

    @SerializedName("md5")
    public String md5;

    @SerializedName("key")
    public String key;

    @SerializedName("lazy_download")
    public int lazy_download;

    @Override
    public String toString() {
      return "Module{" +
              "id=" + id +
              ", module_name='" + moduleName + '\'' +
              ", version='" + version + '\'' +
              ", minVersion='" + minVersion + '\'' +
              ", route='" + route + '\'' +
              ", md5='" + md5 + '\'' +
              ", key='" + key + '\'' +
              ", lazy_download=" + lazy_download +
              '}';
    }
  }
}
