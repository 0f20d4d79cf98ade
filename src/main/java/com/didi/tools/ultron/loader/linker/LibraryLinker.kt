package com.didi.tools.ultron.loader.linker

import android.annotation.SuppressLint
import android.content.Context
import android.os.Build
import com.didi.tools.ultron.loader.Logger
import java.io.File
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
        val fileName = System.mapLibraryName(libraryName)
        val target = File(context.getDir("lib-linker", Context.MODE_PRIVATE), fileName)
        if (!target.exists()) {
            ZipFile(context.applicationInfo.sourceDir).use { apk ->
                val entry = Build.SUPPORTED_ABIS
                    .mapNotNull { apk.getEntry("lib/$it/$fileName") }
                    .firstOrNull() ?: throw UnsatisfiedLinkError("Library $fileName not found in apk")
                apk.getInputStream(entry).use { input ->
                    target.outputStream().use { input.copyTo(it) }
                }
            }
        }
        System.load(target.absolutePath)
    }
}
