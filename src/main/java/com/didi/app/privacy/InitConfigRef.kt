/*
 * Wraps one bound PrivacyManager's config property as a mutable, argument-free property reference
 * whose reads and writes go to that instance.
 */
package com.didi.app.privacy

import kotlin.jvm.internal.MutablePropertyReference0
import kotlin.reflect.KDeclarationContainer

internal class InitConfigRef(receiver: PrivacyManager): MutablePropertyReference0(receiver) {
    override val name: String
        get() = "config"
    override fun getOwner(): KDeclarationContainer
        = PrivacyManager::class
    override fun getSignature(): String
        = "getConfig()Lcom/didi/app/privacy/PrivacyManager\$Config;"

    override fun get(): Any? {
        return (this.receiver as PrivacyManager).config
    }

    /**
     * A null or non-Config value makes the cast throw, leaving config unchanged.
     */
    override fun set(value: Any?) {
        (this.receiver as PrivacyManager).config = value as PrivacyManager.Config
    }
}
