/*
 * Feature-toggle base that fills a config object's fields from per-feature values.
 * getFeatureConfig must run off the main thread. It creates an instance of the given class
 * reflectively. For each eligible declared field, it passes the key and current default to the
 * subclass's getParam and writes the result back. A ModuleConfig is installed at construction, and
 * its strict flag decides whether bad class definitions or instantiation failures throw, or are
 * reported as an event and return null.
 */
package com.bralavan.chengxin.foundation.toolkit

import com.google.gson.annotations.SerializedName
import java.lang.reflect.Modifier
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Apollo配置拦截器
 */
abstract class FeatureToggleBase : ConfigHolder<ModuleConfig>() {

    init {
        config = ModuleConfig()
    }

    /**
     * 反射创建配置类实例，并逐个字段解析配置值
     * @return 处理后的数据类，实例创建失败时为null
     */
    @Throws(IllegalAccessException::class)
    fun <T> getFeatureConfig(feature: String, clazz: Class<T>): T? {
        //不允许在主线程中使用
        MainThreadHandler.assertNotMainThread("不能在主线程调用此方法，请使用对应的async API")
        //检查类定义规范
        if (clazz.modifiers and Modifier.STATIC == 0) {
            if (config.strict)
                throw IllegalArgumentException("类应该为静态类")
        }
        //创建类实例、并反射获取所有字段
        var e: Exception? = null
        var t: T? = null
        try {
            t = clazz.newInstance()
        } catch (ex: Exception) {
            e = ex
        }
        // Second attempt through the no-arg declared constructor, made accessible, which covers
        // private constructors that newInstance refuses.
        if (e != null) {
            try {
                val clazzConstructor = clazz.getDeclaredConstructor()
                clazzConstructor.isAccessible = true
                t = clazzConstructor.newInstance()
                e = null
            } catch (ex: Exception) {
                e = ex
            }
        }
        if (e != null) {
            if (config.strict) {
                throw e
            } else {
                // The non-strict failure reports an event carrying the feature key and returns
                // null instead of throwing.
                CxLogger.getOmegaTool().event("tech_cxyx_toolkit_apollo_err")
                    .put("event", 1)
                    .put("feature_key", feature)
                    .report()
                return null
            }
        }

        val clazzFiles = clazz.declaredFields
        //跳过修饰符仅为private或仅为transient的字段
        val files = clazzFiles.filter { field ->
            val modifiers = field.modifiers
            // Static fields, and fields whose whole modifier set is exactly private or exactly
            // transient, are skipped; private final fields are still resolved.
            modifiers != Modifier.PRIVATE && modifiers != Modifier.TRANSIENT &&
                (modifiers and Modifier.STATIC) == 0
        }
        for (field in files) {
            val annotation = field.getAnnotation(SerializedName::class.java)
            // Lookup key: the SerializedName value when annotated, else the declared field name.
            val name: String = annotation?.value ?: field.name
            field.isAccessible = true
            val v = field.get(t)
            // The default value set by the constructor is passed to getParam; null fields stay
            // null and are never looked up.
            if (v != null) {
                val result = getParam(feature, name, v)
                field.set(t, result)
            } else {
                field.set(t, null)
            }
        }
        return t
    }

    abstract fun <T : Any> getParam(feature: String, name: String, value: T): T

    /**
     * 是否应该启用
     */
    abstract fun isEnabled(feature: String): Boolean

    var listeners: CopyOnWriteArrayList<StateListener>? = null

    interface StateListener {
        fun onChanged()
    }
}
