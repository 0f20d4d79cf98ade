/*
 * A Glide Key made of a source key and a signature. Both feed the disk-cache digest, and equals
 * and hashCode both compare the two parts, which keeps them consistent with each other.
 */
package com.bralavan.chengxin.utils.glide

import com.bumptech.glide.load.Key
import java.security.MessageDigest

/**
 * The disk-cache key Glide files an image's source data under: the source key, then the
 * signature, so that a lookup made here finds the entry Glide wrote.
 */
class DataCacheKey(private val sourceKey: Key, private val signature: Key) : Key {

    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        // Swapping these two calls would change the digest, and the cached entry would no longer
        // be found.
        sourceKey.updateDiskCacheKey(messageDigest)
        signature.updateDiskCacheKey(messageDigest)
    }

    override fun equals(other: Any?): Boolean =
        other is DataCacheKey && sourceKey == other.sourceKey && signature == other.signature

    /**
     * Equal keys get equal hashes because both methods use the same two parts.
     */
    override fun hashCode(): Int = 31 * sourceKey.hashCode() + signature.hashCode()
}
