/*
 * Helpers for the loader: close a stream while ignoring close errors, convert seconds to
 * milliseconds, and compute a file's lowercase hex MD5, closing the stream afterwards.
 */
package com.didi.tools.ultron.loader.checksum

import java.io.Closeable
import java.io.File
import java.io.FileInputStream
import java.util.concurrent.TimeUnit

fun <T : Closeable> closeQuietly(closeable: T?) {
    try {
        closeable?.run { close() }
    } catch (throwable: Exception) {
    }
}

fun secondsToMillis(seconds: Int): Int {
    return TimeUnit.SECONDS.toMillis(seconds.toLong()).toInt()
}

fun fileMd5(file: File): String {
    return FileInputStream(file).use { inputStream ->
        Md5Hasher.digestHex(inputStream)
    }
}
