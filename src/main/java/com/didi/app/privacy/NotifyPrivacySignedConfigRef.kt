/*
 * Turns the config property of one bound PrivacyManager into a mutable property reference object
 * usable wherever a reflective property is expected.
 */
package com.didi.app.privacy

import kotlin.jvm.internal.MutablePropertyReference0
import kotlin.reflect.KDeclarationContainer

internal class NotifyPrivacySignedConfigRef(receiver: PrivacyManager): MutablePropertyReference0(receiver) {
    override val name: String
        get() = "config"
    override fun getOwner(): KDeclarationContainer
        = PrivacyManager::class
    override fun getSignature(): String
        = "getConfig()Lcom/didi/app/privacy/PrivacyManager\$Config;"

    /**
     * Reads the receiver's current config on each call, so later writes show up.
     */
    override fun get(): Any? {
        return (this.receiver as PrivacyManager).config
    }

    override fun set(value: Any?) {
        (this.receiver as PrivacyManager).config = value as PrivacyManager.Config
    }
}
