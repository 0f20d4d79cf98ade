/*
 * Contract for a startup step run by InitializerManager: the work itself, the classes that must
 * run first, and a sort priority.
 */
package com.bralavan.chengxin.foundation.toolkit.initializer;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.List;

public interface Initializer {

    void initialize(@NonNull Application context);

    /**
     * 依赖，如果没有依赖，请返回null
     *
     * @return 依赖的 Initializer 实现类型，可为 null
     */
    @Nullable
    List<Class<? extends Initializer>> dependencies();

    /**
     * 获取优先级，值越小，优先级越高，-1 表示未声明优先级，排在最后。
     *
     * @return 优先级
     */
    default int priority() {
        // Sorting maps -1 to Integer.MAX_VALUE, so items without a priority run last.
        return -1;
    }
}
