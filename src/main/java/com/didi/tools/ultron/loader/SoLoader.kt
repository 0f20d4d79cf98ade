/*
 * Loads native libraries by name, first through System.loadLibrary and then from files installed
 * by SoInstaller, loading each file's ELF "needed" dependencies before the file itself. preInit
 * stores the application context and starts an IO job that initialises SoInstaller and parses the
 * asset config into records. install, loadLibraryRemote and doLoadLibrary wait on that job before
 * reading records. The remote loaders try the app's native library directory, then either a
 * fallback loader or a download, checksum and load path, reporting start, success and failure
 * events along the way. loadedLibraries is shared by every path and stops a name from being loaded
 * twice.
 */
package com.didi.tools.ultron.loader

import android.annotation.SuppressLint
import android.content.Context
import android.os.Build
import android.os.Process
import android.os.SystemClock
import android.text.TextUtils
import android.util.JsonReader
import com.didi.tools.ultron.loader.checksum.fileMd5
import com.didi.tools.ultron.loader.elf.ElfParser
import com.didi.tools.ultron.loader.linker.LibraryLinker
import com.didi.tools.ultron.loader.model.SoRecord
import kotlinx.coroutines.*
import java.io.File
import java.io.FileNotFoundException
import java.io.InputStreamReader
import java.util.concurrent.CopyOnWriteArrayList

@SuppressLint("StaticFieldLeak")
object SoLoader {

    private val TAG = Logger.buildTag("SoLoader")

    /**
     * Set only by init; when null, the report functions send nothing.
     */
    private var eventReporter: EventReporter? = null
    /**
     * When null, every remote load counts as allowed.
     */
    private var featureSwitch: LoadController? = null
    /**
     * Read only by the report functions, which run only when eventReporter is set, and init sets
     * both together.
     */
    private lateinit var eventKey: String

    /**
     * Whether this has been assigned is what isInitialized reports.
     */
    private lateinit var context: Context

    /**
     * Started once by preInit; install and doLoadLibrary join it before reading records so they
     * never see a half-parsed list.
     */
    private lateinit var initJob: Job
    /**
     * Comes from the config; when true, a failed download-and-load in the remote loaders retries
     * with System.loadLibrary.
     */
    private var experimental = false

    /**
     * Bare names with no "lib" prefix or ".so" suffix; loadLibraryFile skips any dependency whose
     * stripped name is listed here.
     */
    private val SYSTEM_LIBRARIES = arrayOf(
        "m", "amidi", "android", "mediandk", "binder_ndk", "c", "neuralnetworks", "stdc++", "EGL",
        "camera2ndk", "GLESv1_CM", "compiler_rt-extras", "sync", "GLESv2", "GLESv3", "dl", "vulkan",
        "z", "OpenMAXAL", "jnigraphics", "OpenSLES", "log", "aaudio"
    )

    /**
     * store name of so that be loaded
     */
    private val loadedLibraries = CopyOnWriteArrayList<String>()
    /**
     * Filled by loadConfig and never cleared, so a second parse would append duplicates.
     */
    private val records = ArrayList<SoRecord>()

    /**
     * Becomes true as soon as preInit assigns the context, even while initJob is still running.
     */
    val isInitialized: Boolean
        get() = ::context.isInitialized

    /**
     * Starts true and turns false only when the config asset is missing, which forces the fallback
     * path in the remote loaders.
     */
    private var configAvailable = true

    /**
     * Always sets the reporter, controller and event key before calling preInit, even if preInit
     * has already run and will return early.
     */
    fun init(ctx: Context) {
        Logger.getInstance().info(TAG, "init")
        val config = UltronInitializer.getOrCreateConfiguration()
        eventReporter = config.reporter
        featureSwitch = config.controller
        eventKey = config.soLoaderEventKey

        preInit(ctx)
    }

    /**
     * A second call returns at once. The application context is kept rather than the passed one
     * because this object lives for the whole process.
     */
    fun preInit(ctx: Context) {
        if (isInitialized) {
            return
        }
        Logger.getInstance().info(TAG, "preInit")
        this.context = ctx.applicationContext
        initJob = GlobalScope.launch(Dispatchers.IO) {
            SoInstaller.init(this@SoLoader.context)
            loadConfig()
        }
    }

    /**
     * Expects a top-level object with an optional "experimental" boolean and a "records" array;
     * unknown keys are skipped. If the asset is missing, configAvailable is set to false and
     * parsing stops without an error.
     */
    fun loadConfig() {
        val ins = try {
            context.assets.open("ultron_so_config.json")
        } catch (e: FileNotFoundException) {
            Logger.getInstance().warn(TAG, "Config file ultron_so_config.json not exits")
            configAvailable = false
            return
        }
        try {
            val reader = JsonReader(InputStreamReader(ins))
            reader.beginObject()
            while (reader.hasNext()) {
                when (reader.nextName()) {
                    "experimental" -> experimental = reader.nextBoolean()
                    "records" -> {
                        reader.beginArray()
                        while (reader.hasNext()) {
                            reader.beginObject()
                            var name: String? = null
                            var url: String? = null
                            var md5: String? = null
                            // A record that has no "mode" key defaults to 1, so install schedules
                            // it instead of installing it at boot.
                            var mode = 1
                            while (reader.hasNext()) {
                                when (reader.nextName()) {
                                    "name" -> name = reader.nextString()
                                    "url" -> url = reader.nextString()
                                    "md5" -> md5 = reader.nextString()
                                    "mode" -> mode = reader.nextInt()
                                    else -> reader.skipValue()
                                }
                            }
                            // A record missing name, url or md5 fails here; the catch below turns
                            // that into IllegalStateException. Records added before the failure
                            // stay in the list.
                            records.add(SoRecord(name!!, url!!, md5!!, mode))
                            reader.endObject()
                        }
                        reader.endArray()
                    }
                    else -> reader.skipValue()
                }
            }
            reader.endObject()
        } catch (e: Exception) {
            // The exception is thrown on initJob, so callers see it only through later behaviour,
            // not at preInit.
            throw IllegalStateException("Failed to parse config", e)
        }
    }

    /**
     * Prepare to download all dynamic so
     */
    fun install() = runBlocking {
        // Blocks the calling thread. It throws if preInit never ran, and waits for initJob so that
        // records is complete.
        Logger.getInstance().info(TAG, "install")
        if (!isInitialized) {
            throw IllegalArgumentException("SoLoader is not initialized properly")
        }
        if (initJob.isActive) {
            initJob.join()
        }
        // preInstall always runs, even when records is empty.
        SoInstaller.preInstall()
        Logger.getInstance().info(TAG, "init job done records=$records")
        if (records.isNotEmpty()) {
            // Split by mode
            val boot = records.filter { it.mode == 0 }
            if (boot.isNotEmpty()) {
                SoInstaller.installBoot(boot)
            }
            // Only modes 0 and 1 are installed. For modes [0, 1, 1, 2], one record goes to
            // installBoot, two go to scheduleInstall, and the mode-2 record is left out.
            val scheduled = records.filter { it.mode == 1 }
            if (scheduled.isNotEmpty()) {
                SoInstaller.scheduleInstall(scheduled)
            }
        }
    }

    /**
     * Load library with given name.
     */
    @SuppressLint("UnsafeDynamicallyLoadedCode")
    @Throws(UnsatisfiedLinkError::class, IllegalArgumentException::class)
    @JvmStatic
    fun loadLibrary(libraryName: String) {
        // Works as a drop-in for System.loadLibrary. If the system loader fails, it looks for a
        // file installed by SoInstaller and loads that file with its dependencies. loadLibraryFile
        // calls back into this method for each dependency, so resolution is recursive.
        Logger.getInstance().info(TAG, "Load library '$libraryName'")
        if (TextUtils.isEmpty(libraryName)) {
            throw IllegalArgumentException("Library name $libraryName is empty")
        }

        // A name is added only after a successful load, so a name that failed earlier is tried
        // again.
        if (loadedLibraries.contains(libraryName)) {
            return
        }

        try {
            System.loadLibrary(libraryName)

            Logger.getInstance().info(TAG, "Library '$libraryName' loaded normally")

            loadedLibraries.add(libraryName)
        } catch (e: UnsatisfiedLinkError) {
            // Before preInit, no installed file is looked up and the original error is thrown.
            if (isInitialized) {
                val libFile = SoInstaller.getLibraryFile(libraryName)
                if (libFile.exists()) {
                    loadLibraryFile(libFile, libraryName)
                    return
                }
            }

            // So no idea of that library, just re-throw exception
            throw e
        }
    }

    /**
     * Load library by given [libFile].
     */
    @SuppressLint("UnsafeDynamicallyLoadedCode")
    private fun loadLibraryFile(libFile: File, libraryName: String) {
        try {
            // Dependencies are read from the ELF "needed" list before the library itself is
            // loaded, so they are already in memory when it links. For example, if "libfoo.so"
            // needs "libc.so" and "libbar.so", "c" is skipped as a system library and "bar" goes
            // through loadLibrary.
            val libs = ElfParser(libFile).use { elf ->
                elf.parseNeededDependencies()
            }
            libs.forEach { lib ->
                // Remove "lib" prefix and ".so" suffix
                val libName = stripLibAffixes(lib)
                if (libName in SYSTEM_LIBRARIES) {
                    return@forEach
                }

                Logger.getInstance().info(TAG, "Load dependency library '$lib' for '$libraryName'")

                loadLibrary(libName)
            }
        } catch (t: Throwable) {
            // Any failure while resolving dependencies is logged and rethrown, and the library
            // itself is then not loaded.
            Logger.getInstance().error(TAG, "Load dependency library for $libraryName err", t)
            throw t
        }

        Logger.getInstance().info(TAG, "System load '$libraryName' with file $libFile")

        System.loadLibrary(libraryName)

        Logger.getInstance().info(TAG, "System load '$libraryName' success")

        // Recorded only after the system load returns, so a throwing load leaves the name absent.
        loadedLibraries.add(libraryName)
    }

    /**
     * Try to load library with given name remotely, reporting through [LoadCallback].
     *
     * Loading blocks the calling thread and the callback is called on the calling thread.
     *
     */
    @JvmStatic
    fun loadLibraryRemote(libraryName: String, callback: LoadCallback) {
        // Order of steps: report the start, work out the fallback and permission flags, try the
        // native library directory, then either the fallback loader or the download path. Each
        // outcome is reported, and callbacks run on the calling thread.
        Logger.getInstance().info(TAG, "Load library remote '$libraryName'")
        if (TextUtils.isEmpty(libraryName)) {
            throw IllegalArgumentException("Library name $libraryName is empty")
        }
        // Process.getStartUptimeMillis needs API 24, so older devices report -1. With an uptime of
        // 15000 and a process start of 12000, processTime is 3000 ms.
        val processTime = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            SystemClock.uptimeMillis() - Process.getStartUptimeMillis()
        } else {
            -1L
        }
        val start = System.currentTimeMillis()
        reportStart(libraryName, processTime)

        val forceFallback = !isInitialized || !configAvailable
        if (forceFallback) {
            Logger.getInstance().warn(TAG, "SoLoader is not initialized properly, use fallback load")
        }
        // A feature switch that is missing counts as allowed.
        val allowed = featureSwitch?.shouldLoad("loadLibraryRemote") ?: true
        if (!allowed) {
            Logger.getInstance().warn(TAG, "SoLoader loadLibraryRemote is not allowed, use fallback load")
        }

        // Once initialized, the app's nativeLibraryDir is tried first, even when forceFallback or
        // !allowed is set. A file that exists there but fails to load ends the attempt with no fallback.
        val outerRes = if (isInitialized) tryLoadFromNativeDir(context, libraryName) else Result.success(false)
        if (outerRes.isSuccess) {
            if (outerRes.getOrThrow()) {
                reportSuccess(libraryName, processTime, start)
                callback.onSuccess()
                return
            }
            if (forceFallback || !allowed) {
                // The fallback uses LibraryLinker when initialised and System.loadLibrary
                // otherwise. A failure here is reported and then thrown to the caller instead of
                // being passed to onFailure.
                val res = fallbackLoad(libraryName, true)
                if (res.isSuccess) {
                    reportSuccess(libraryName, processTime, start)
                    callback.onSuccess()
                }
                res.exceptionOrNull()?.apply {
                    reportFailure(libraryName, this, processTime)

                    throw this
                }
                return
            }
            // runBlocking bridges into the suspending doLoadLibrary. The outer runCatching
            // captures both a non-experimental rethrow and a failed experimental fallback.
            val res = runCatching {
                runBlocking {
                    doLoadLibrary(libraryName).also { loadResult ->
                        // In experimental mode a failed remote load falls back to the system loader
                        loadResult.exceptionOrNull()?.let {
                            if (!experimental) {
                                throw it
                            }
                            // This fallback always uses System.loadLibrary, never LibraryLinker.
                            fallbackLoad(libraryName, false).getOrThrow()
                        }
                    }
                }
            }
            if (res.isSuccess) {
                reportSuccess(libraryName, processTime, start)
                callback.onSuccess()
            }
            res.exceptionOrNull()?.apply {
                reportFailure(libraryName, this, processTime)

                callback.onFailure(this)
            }
            return
        }
        // The native library file existed but did not load, so neither the fallback nor the
        // download is tried.
        outerRes.exceptionOrNull()?.apply {
            reportFailure(libraryName, this, processTime)

            callback.onFailure(this)
        }
    }

    /**
     * Try to load library with given name remotely via callback.
     *
     * @param libraryName Library name without 'lib' prefix and '.so' suffix
     * @param callback optional for loading status
     */
    @Throws(IllegalArgumentException::class)
    @JvmStatic
    fun loadLibraryRemoteAsync(libraryName: String, callback: LoadCallback?) = GlobalScope.launch(Dispatchers.IO) {
        // Follows the same decision order as loadLibraryRemote, but on an IO coroutine, and
        // returns the Job. The empty-name check throws inside the coroutine, so the caller gets a
        // Job and not the exception. Here fallback failures go to the callback instead of being
        // thrown.
        Logger.getInstance().info(TAG, "Load library remote async '$libraryName'")
        if (TextUtils.isEmpty(libraryName)) {
            throw IllegalArgumentException("Library name $libraryName is empty")
        }
        val processTime = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            SystemClock.uptimeMillis() - Process.getStartUptimeMillis()
        } else {
            -1L
        }
        val start = System.currentTimeMillis()
        reportStart(libraryName, processTime)

        val forceFallback = !isInitialized || !configAvailable
        if (forceFallback) {
            Logger.getInstance().warn(TAG, "SoLoader is not initialized properly, use fallback load")
        }
        val allowed = featureSwitch?.shouldLoad("loadLibraryRemoteAsync") ?: true
        if (!allowed) {
            Logger.getInstance().warn(TAG, "SoLoader loadLibraryRemoteAsync is not allowed, use fallback load")
        }

        val outerRes = if (isInitialized) tryLoadFromNativeDir(context, libraryName) else Result.success(false)
        // Only a file that exists but fails to load produces a failure; a missing file yields
        // success(false) and continues below.
        if (outerRes.isFailure) {
            outerRes.exceptionOrNull()?.apply {
                reportFailure(libraryName, this, processTime)

                callbackFailure(callback, this)
            }
            return@launch
        } else if (outerRes.getOrThrow()) {
            reportSuccess(libraryName, processTime, start)
            callbackSuccess(callback)
            return@launch
        }

        if (forceFallback || !allowed) {
            val res = fallbackLoad(libraryName, true)
            if (res.isSuccess) {
                reportSuccess(libraryName, processTime, start)
                callbackSuccess(callback)
            }
            res.exceptionOrNull()?.apply {
                reportFailure(libraryName, this, processTime)

                callbackFailure(callback, this)
            }
            return@launch
        }

        // No runBlocking is needed here, because this already runs inside a coroutine.
        val res = runCatching {
            doLoadLibrary(libraryName).also { loadResult ->
                // In experimental mode a failed remote load falls back to the system loader
                loadResult.exceptionOrNull()?.let {
                    if (!experimental) {
                        throw it
                    }
                    fallbackLoad(libraryName, false).getOrThrow()
                }
            }
        }
        if (res.isSuccess) {
            reportSuccess(libraryName, processTime, start)
            callbackSuccess(callback)
        }
        res.exceptionOrNull()?.apply {
            reportFailure(libraryName, this, processTime)

            callbackFailure(callback, this)
        }
    }

    /**
     * Returns success if the library is already loaded. Otherwise it finds the config record,
     * makes sure the installed file exists and matches the record's md5 (downloading it if not),
     * then loads it with its dependencies. Every failure is returned as a failed Result instead of
     * being thrown.
     */
    private suspend fun doLoadLibrary(libraryName: String): Result<Unit> {
        return runCatching {
            if (loadedLibraries.contains(libraryName)) {
                Logger.getInstance().warn(TAG, "Library '$libraryName' already loaded")
                return@runCatching
            }
            // records is filled by loadConfig on the IO job, so the lookup waits for parsing.
            if (initJob.isActive) {
                initJob.join()
            }

            val libFile = SoInstaller.getLibraryFile(libraryName)

            // "foo" and "libfoo" both map to "libfoo.so" here.
            val libName = toLibFileName(libraryName)
            val libPath = SoInstaller.getLibraryPath(libName)
            // Matches record.name against the value SoInstaller.getLibraryPath returns, so config
            // names must be in that form, not bare library names.
            val record = records.firstOrNull { it.name == libPath }
            if (record == null) {
                throw LibraryLoadException(libraryName, "Couldn't find record")
            }

            val exits = libFile.exists()
            val md5 = if (exits) {
                fileMd5(libFile)
            } else {
                null
            }
            // The hashes are compared as exact strings, so a config md5 whose letter case differs
            // from fileMd5's output always forces a download.
            if (!exits || md5 != record.md5) {
                Logger.getInstance().info(TAG, "Invalid $libraryName file exits=$exits md5=$md5")

                val dr = SoInstaller.downloadRecord(record)
                dr.exceptionOrNull()?.apply {
                    // The download error becomes a LibraryLoadException, with its message kept in
                    // the text.
                    throw LibraryLoadException(libraryName, "Couldn't download library file:$message")
                }
            }

            Logger.getInstance().info(TAG, "Trying load library '$libraryName' with file $libFile")

            loadLibraryFile(libFile, libraryName)
        }
    }

    /**
     * LibraryLinker needs the stored context, so it is used only after preInit and only when
     * useReLinker is set.
     */
    fun fallbackLoad(libraryName: String, useReLinker: Boolean): Result<Unit> {
        return runCatching {
            if (isInitialized && useReLinker) {
                Logger.getInstance().info(TAG, "Fallback load '$libraryName' with ReLinker")
                LibraryLinker.loadLibrary(context, libraryName)
            } else {
                Logger.getInstance().info(TAG, "Fallback load '$libraryName' with System")
                System.loadLibrary(libraryName)
            }
        }
    }

    /**
     * Skip the remote download process, use the library in the app's native library directory.
     */
    fun tryLoadFromNativeDir(context: Context, libraryName: String): Result<Boolean> {
        // Returns one of three outcomes: success(true) when the file was found and loaded,
        // success(false) when it is not in nativeLibraryDir, or a failure carrying the load error.
        val libName = toLibFileName(libraryName)
        val file = File(context.applicationInfo.nativeLibraryDir, libName)
        if (file.exists()) {
            // The "lib" prefix is removed because loadLibraryFile and the loadLibrary calls it
            // makes expect bare names, such as "foo" for "libfoo".
            val name = if (libraryName.startsWith("lib")) {
                libraryName.substring(3)
            } else {
                libraryName
            }
            val res = runCatching { loadLibraryFile(file, name) }
            if (res.isSuccess) {
                return Result.success(true)
            }
            // By this point res has failed, so this block always returns.
            res.exceptionOrNull()?.apply {
                return Result.failure(this)
            }
        }
        return Result.success(false)
    }

    /**
     * Delivers the result on the main dispatcher. A null callback is simply skipped.
     */
    private suspend fun callbackFailure(callback: LoadCallback?, throwable: Throwable) {
        if (callback != null) {
            withContext(Dispatchers.Main) {
                callback.onFailure(throwable)
            }
        }
    }

    private suspend fun callbackSuccess(callback: LoadCallback?) {
        if (callback != null) {
            withContext(Dispatchers.Main) {
                callback.onSuccess()
            }
        }
    }

    /**
     * Each report is started on GlobalScope without waiting, so reporting never delays the load it
     * describes.
     */
    fun reportStart(libraryName: String, processTime: Long) {
        eventReporter?.apply {
            GlobalScope.launch {
                report(
                    eventKey,
                    mapOf(
                        "event" to "start",
                        "lib" to libraryName,
                        "start" to processTime.toString()
                    )
                )
            }
        } ?: Unit
    }

    fun reportFailure(libraryName: String, throwable: Throwable, processTime: Long) {
        eventReporter?.apply {
            GlobalScope.launch {
                report(
                    eventKey,
                    mapOf(
                        "event" to "failure",
                        "lib" to libraryName,
                        "start" to processTime.toString(),
                        "info" to (throwable.message ?: throwable.toString())
                    )
                )
            }
        } ?: Unit
    }

    /**
     * "time" counts from the start timestamp captured before the native-directory attempt. With a
     * start of 1000 and a current time of 1250, it sends "250".
     */
    fun reportSuccess(libraryName: String, processTime: Long, startTime: Long) {
        eventReporter?.apply {
            GlobalScope.launch {
                report(
                    eventKey,
                    mapOf(
                        "event" to "success",
                        "lib" to libraryName,
                        "start" to processTime.toString(),
                        "time" to (System.currentTimeMillis() - startTime).toString()
                    )
                )
            }
        } ?: Unit
    }

    /**
     * Strips everything up to and including the first "lib", then maps the rest to a platform file
     * name; on Android, "libfoo" gives "foo" and then "libfoo.so".
     */
    private fun toLibFileName(libraryName: String): String {
        return if (libraryName.startsWith("lib")) {
            System.mapLibraryName(libraryName.substring(libraryName.indexOf("lib") + 3))
        } else if (libraryName.startsWith("lib") && libraryName.endsWith(".so")) {
            libraryName
        } else {
            System.mapLibraryName(libraryName)
        }
    }

    /**
     * Remove "lib" prefix and ".so" suffix
     */
    private fun stripLibAffixes(libName: String): String {
        // Drops exactly three characters at each end, assuming a "lib" prefix and a ".so" suffix;
        // "libbar.so" (9 characters) gives substring(3, 6) = "bar".
        return libName.substring(3, libName.length - 3)
    }
}
