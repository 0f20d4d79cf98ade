/*
 * An Initializer that is registered by tag and runs only when ensureReady names that tag.
 */
package com.bralavan.chengxin.foundation.toolkit.initializer;

import androidx.annotation.NonNull;

/**
 * 可命名的初始化项，默认注入在初始化管理器中处理，作用是对一些只需要注册，
 * 但不需要立即初始化的模块起到，延迟初始化的使用（懒加载）。
 * <p>
 */
public interface NamedInitializer extends Initializer {

    @NonNull
    String tag();
}
