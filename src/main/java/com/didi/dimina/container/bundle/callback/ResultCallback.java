package com.didi.dimina.container.bundle.callback;

/**
 * desc: 异步通知结果
 *
 * @param <T> 返回结果
 */
public interface ResultCallback<T> {
  /**
   * 异步返回
   *
   * @param result 返回结果
   */
  void onResult(T result);
}
