/*
 * Describes a library entry. fileName keeps only the last path part, so "a/b/libx.so" gives
 * "libx.so".
 */
package com.didi.tools.ultron.loader.model

import androidx.annotation.RestrictTo
import java.io.File

@RestrictTo(RestrictTo.Scope.LIBRARY)
data class SoRecord(
    val name: String,
    val url: String,
    val md5: String,
    val mode: Int
) {

    val fileName: String = File(name).name
}
