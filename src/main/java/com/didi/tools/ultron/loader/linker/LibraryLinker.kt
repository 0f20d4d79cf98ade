/*
 * Loads a native library by name, through the system loader first. If that fails, it finds the
 * library inside the installed APK and copies it into a private folder, unless an identical copy
 * is already there. It then loads that copy by its path.
 */
package com.didi.tools.ultron.loader.linker

import android.annotation.SuppressLint
import android.content.Context
import android.os.Build
import com.didi.tools.ultron.loader.Logger
import java.io.File
import java.util.zip.CRC32
import java.util.zip.ZipFile

/**
 * Fallback loader: tries the system loader first, then unpacks the library from the installed
 * APK into a private folder and loads it from there.
 */
object LibraryLinker {
    private val TAG = Logger.buildTag("LibraryLinker")

    @SuppressLint("UnsafeDynamicallyLoadedCode")
    @JvmStatic
    fun loadLibrary(context: Context, libraryName: String) {
        try {
            System.loadLibrary(libraryName)
            return
        } catch (e: UnsatisfiedLinkError) {
            Logger.getInstance().info(TAG, "System load '$libraryName' failed, unpacking from apk")
        }
        // On Android, mapLibraryName turns "foo" into "libfoo.so".
        val fileName = System.mapLibraryName(libraryName)
        val target = File(context.getDir("lib-linker", Context.MODE_PRIVATE), fileName)
        // Inside the APK the library sits under lib/<abi>/. SUPPORTED_ABIS lists the device's ABIs
        // in order of preference, so the most preferred ABI that the APK carries is chosen. If
        // none matches, this throws UnsatisfiedLinkError.
        ZipFile(context.applicationInfo.sourceDir).use { apk ->
            val entry = Build.SUPPORTED_ABIS
                .mapNotNull { apk.getEntry("lib/$it/$fileName") }
                .firstOrNull() ?: throw UnsatisfiedLinkError("Library $fileName not found in apk")
            // An existing copy is reused only when its size and CRC32 match the zip entry, so a
            // truncated or stale file is written again.
            if (!target.exists() || target.length() != entry.size || crcOf(target) != entry.crc) {
                // The copy is written to a .tmp file first and then renamed, so a half-written
                // copy never sits at the target name.
                val tmp = File(target.parentFile, "$fileName.tmp")
                apk.getInputStream(entry).use { input ->
                    tmp.outputStream().use { input.copyTo(it) }
                }
                tmp.renameTo(target)
            }
        }
        System.load(target.absolutePath)
    }

    private fun crcOf(file: File): Long {
        val crc = CRC32()
        file.inputStream().use { input ->
            val buffer = ByteArray(8192)
            while (true) {
                val n = input.read(buffer)
                if (n < 0) break
                crc.update(buffer, 0, n)
            }
        }
        return crc.value
    }
}
