/*
 * Binds one PrivacyManager and exposes its config property as a mutable reflective reference; get
 * and set read and write that instance directly.
 */
package com.didi.app.privacy

import kotlin.jvm.internal.MutablePropertyReference0
import kotlin.reflect.KDeclarationContainer

internal class IsNeedSignPrivacyConfigRef(receiver: PrivacyManager): MutablePropertyReference0(receiver) {
    override val name: String
        get() = "config"
    override fun getOwner(): KDeclarationContainer
        = PrivacyManager::class
    /**
     * JVM descriptor of the config getter: no arguments, returning PrivacyManager.Config.
     */
    override fun getSignature(): String
        = "getConfig()Lcom/didi/app/privacy/PrivacyManager\$Config;"

    override fun get(): Any? {
        return (this.receiver as PrivacyManager).config
    }

    override fun set(value: Any?) {
        (this.receiver as PrivacyManager).config = value as PrivacyManager.Config
    }
}
