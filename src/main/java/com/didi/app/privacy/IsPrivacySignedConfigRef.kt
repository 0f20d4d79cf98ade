/*
 * Presents one PrivacyManager's config property as a settable property reference, forwarding get
 * and set to that bound receiver.
 */
package com.didi.app.privacy

import kotlin.jvm.internal.MutablePropertyReference0
import kotlin.reflect.KDeclarationContainer

internal class IsPrivacySignedConfigRef(receiver: PrivacyManager): MutablePropertyReference0(receiver) {
    /**
     * Reported name is config, and the owner is PrivacyManager's class, matching the getter
     * signature.
     */
    override val name: String
        get() = "config"
    override fun getOwner(): KDeclarationContainer
        = PrivacyManager::class
    override fun getSignature(): String
        = "getConfig()Lcom/didi/app/privacy/PrivacyManager\$Config;"

    override fun get(): Any? {
        return (this.receiver as PrivacyManager).config
    }

    override fun set(value: Any?) {
        (this.receiver as PrivacyManager).config = value as PrivacyManager.Config
    }
}
