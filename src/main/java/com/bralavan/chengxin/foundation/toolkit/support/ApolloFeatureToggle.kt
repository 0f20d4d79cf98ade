/*
 * Reads feature switches and their parameters from Apollo toggles, and passes toggle change
 * notices on to listeners held by the base class. isEnabled and getParam look up the toggle again
 * on every call, so they always see its current state. getParam returns the caller's default
 * unless the toggle exists and is allowed; otherwise it reads the experiment value as text and
 * converts it to the runtime type of the default.
 */
package com.bralavan.chengxin.foundation.toolkit.support

import android.text.TextUtils
import com.bralavan.chengxin.foundation.toolkit.FeatureToggleBase
import com.didichuxing.apollo.sdk.Apollo
import com.didichuxing.apollo.sdk.observer.OnToggleStateChangeListener

/**
 * @description Apollo 提供的 FeatureToggle 特性
 */
class ApolloFeatureToggle : FeatureToggleBase(), OnToggleStateChangeListener {

    /**
     * A feature counts as enabled only when the toggle exists and it is allowed; a missing
     * toggle reads as disabled.
     */
    override fun isEnabled(feature: String): Boolean {
        val toggle = Apollo.getToggle(feature)
        return toggle != null && toggle.allow()
    }

    override fun <T : Any> getParam(feature: String, key: String, defaultValue: T): T {
        val entry = Apollo.getToggle(feature)
        if (entry == null || !entry.allow()) {
            return defaultValue
        }

        val params = entry.getExperiment()
        // The default is passed as text so that a missing key comes back as that text and is
        // parsed back into the same value.
        var originValue = params.getParam(key, defaultValue.toString())
        var value: Any?

        val clazz = defaultValue.javaClass
        // Both primitive and boxed classes are matched; parse failures give null here, and null
        // falls back to the default at the final return.
        if (clazz == java.lang.Integer.TYPE || clazz == java.lang.Integer::class.java) { //Int
            value = originValue?.toIntOrNull()
        } else if (clazz == java.lang.Long.TYPE || clazz == java.lang.Long::class.java) { //Long
            value = originValue?.toLongOrNull()
        } else if (clazz == java.lang.Float.TYPE || clazz == java.lang.Float::class.java) { //Float
            value = originValue?.toFloatOrNull()
        } else if (clazz == java.lang.Double.TYPE || clazz == java.lang.Double::class.java) { //Double
            value = originValue?.toDoubleOrNull()
        } else if (clazz == java.lang.Boolean.TYPE || clazz == java.lang.Boolean::class.java) { //Boolean
            // Numeric text is mapped first because toBoolean is true only for "true" in any case,
            // so "1.0" becomes "true" and then true. Any other text, such as "yes", gives false
            // rather than the default.
            if (TextUtils.equals(originValue, "0") || TextUtils.equals(originValue, "0.0")) {
                originValue = "false"
            }
            if (TextUtils.equals(originValue, "1") || TextUtils.equals(originValue, "1.0")) {
                originValue = "true"
            }
            value = originValue?.toBoolean()
        } else if (clazz == java.lang.String::class.java || clazz == String::class.java) { //String
            value = originValue?.toString()
        } else {
            // Types outside Int, Long, Float, Double, Boolean and String throw instead of
            // returning the default.
            throw UnsupportedOperationException("暂时不支持的类型: ${defaultValue.javaClass.name}")
        }

        return (value ?: defaultValue) as T
    }

    override fun onStateChanged() {
        listeners?.forEach { it.onChanged() }
    }
}
