/*
 * Turns one module entry of the app config into the objects used to fetch and install it: a
 * DownloadTask with the module id, md5, url and target path, and an install descriptor pointing at
 * the downloaded directory. Both methods are static and keep no state.
 */
package com.didi.dimina.container.bundle.download;

import android.text.TextUtils;

import com.didi.dimina.container.bundle.DmContextHelper;
import com.didi.dimina.container.bundle.bean.DMConfigBean;
import com.didi.dimina.container.bundle.bean.InstallModuleFileDescribe;
import com.didi.dimina.container.bundle.config.BundleFiles;

public class ModuleFileHelper {

  /**
   * 构建下载信息
   */
  public static DownloadTask buildDownloadInfo(DMConfigBean.AppModulesBean module, String appId, String appVersion) {
    // 拼接模块文件路径, 未指定版本时使用模块版本
    String zipRelativeDir = BundleFiles.getModuleFilePath(DmContextHelper.getAppContext(), module.getModuleName(), appId, TextUtils.isEmpty(appVersion) ? module.getVersion() : appVersion);

    // Arguments go in the order id, md5, url, then the path built above.
    return new DownloadTask(
            module.getModuleId(),
            module.getMd5(),
            module.getUrl(),
            zipRelativeDir);
  }

  public static InstallModuleFileDescribe createInstallDescribe(DMConfigBean.AppModulesBean module, String downloadDirPath) {
    // 构建安装描述信息
    InstallModuleFileDescribe installDescribe = new InstallModuleFileDescribe(module);
    // The relative path comes from the same directory stored as the cache path, so both describe
    // one download location.
    installDescribe.setRelativePath(BundleFiles.getRelativePath(downloadDirPath));
    installDescribe.setCacheAbsolutePath(downloadDirPath);

    return installDescribe;
  }

}
