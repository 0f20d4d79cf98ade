package com.didi.dimina.container.bundle.callback;

import com.didi.dimina.container.bundle.bean.DMModuleInfo;

/**
 * desc: 模块级别监听
 */
public interface ModuleListener {
  // 开始回调
  void onStart();

  // 进度变化回调
  void onProgress(float progress);

  /**
   * 包下载状态回调
   *
   * @param downloadStatus 下载状态
   */
  void onStatusChanged(int downloadStatus);

  /**
   * 获得单个模块信息回调
   *
   * @param module 模块信息
   */
  void onModuleReady(DMModuleInfo module);
}
