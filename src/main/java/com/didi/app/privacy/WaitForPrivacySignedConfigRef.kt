/*
 * Gives read and write access to one PrivacyManager's config through a mutable property reference
 * bound at construction.
 */
package com.didi.app.privacy

import kotlin.jvm.internal.MutablePropertyReference0
import kotlin.reflect.KDeclarationContainer

internal class WaitForPrivacySignedConfigRef(receiver: PrivacyManager): MutablePropertyReference0(receiver) {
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
     * Assigns straight to the receiver's config; a null or wrong-typed value throws at the cast
     * instead.
     */
    override fun set(value: Any?) {
        (this.receiver as PrivacyManager).config = value as PrivacyManager.Config
    }
}
