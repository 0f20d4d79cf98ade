package com.didi.tools.ultron.loader

import android.annotation.SuppressLint
import android.content.Context
import android.os.Build
import android.text.TextUtils
import androidx.annotation.RestrictTo
import androidx.lifecycle.Observer
import androidx.work.BackoffPolicy
import androidx.work.Constraints
import androidx.work.Data
import androidx.work.DirectExecutor
import androidx.work.ExistingWorkPolicy
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkInfo
import androidx.work.WorkManager
import com.didi.tools.ultron.loader.download.Downloader
import com.didi.tools.ultron.loader.download.DownloadWorker
import com.didi.tools.ultron.loader.download.WorkManagerWorkaround
import com.didi.tools.ultron.loader.linker.NativeLibraryInstaller
import com.didi.tools.ultron.loader.model.SoRecord
import com.didi.tools.ultron.loader.checksum.fileMd5
import java.io.File
import java.util.concurrent.CancellationException
import java.util.concurrent.ExecutionException
import java.util.concurrent.TimeUnit
import java.util.zip.ZipFile
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

/**
 * 将 so 安装到自定义路径，并把该路径加入 ClassLoader 的 native 库搜索路径
 */
@RestrictTo(RestrictTo.Scope.LIBRARY)
object SoInstaller {
    private val TAG = Logger.buildTag("SoInstaller")

    /**
     * Stays null when no supported ABI has packaged .so files; findBestMatch and getLibraryPath
     * then return null.
     */
    private var chosenAbi: String? = null
    /**
     * Download target for every record, named by record.fileName, and the same directory
     * registered as a native library search path.
     */
    private lateinit var workaroundLibDir: File
    private lateinit var context: Context
    private lateinit var workManager: WorkManager

    fun init(context: Context) {
        this.context = context
        workaroundLibDir = context.getDir("libs", Context.MODE_PRIVATE)
        NativeLibraryInstaller.installNativeLibraryPath(
            context.applicationContext.classLoader, context.getDir("libs",
            Context.MODE_PRIVATE)
        )
        if (!workaroundLibDir.exists()) {
            workaroundLibDir.mkdirs()
        }

        // 收集安装包中实际带有 so 的 ABI，再按设备支持的优先级选出第一个
        val supportedAbis = getSupportedAbis()
        val packagedAbis = getSourceDirs(context)
            .fold(mutableListOf<String>(), { acc, file ->
                ZipFile(file).use { zipFile ->
                    zipFile
                        .entries()
                        .asSequence()
                        .filter {
                            val name = it.name
                            // Any entry containing "../" throws, which aborts init.
                            if (name.contains("../")) {
                                throw RuntimeException("Invalid zip entry path:$name")
                            }
                            name.startsWith("lib${File.separatorChar}")
                        }
                        .map {
                            val name = it.name
                            if (name.contains("../")) {
                                throw RuntimeException("Invalid zip entry path:$name")
                            }
                            name
                        }
                        .mapNotNull { p -> supportedAbis.firstOrNull { a -> ("lib/$a/.*\\.so").toRegex().matches(p) } }
                        .distinct()
                        .toList()
                }.let { acc.apply { addAll(it) } }
            }).toSet().toList()
        // Follows device preference order: supported [arm64-v8a, armeabi-v7a] with only
        // armeabi-v7a packaged gives armeabi-v7a.
        chosenAbi = getSupportedAbis().firstOrNull { abi -> packagedAbis.contains(abi) }
    }

    fun preInstall() {
        Logger.getInstance().info(TAG, "preInstall")
        // workManager is lateinit, so scheduleInstall and install fail if this has not run.
        workManager = WorkManager.getInstance(context)
        WorkManagerWorkaround.initialize(
            context,
            workManager,
            UltronInitializer.getOrCreateConfiguration().networkCheckUrl
        )
    }

    @Throws(InterruptedException::class)
    fun installBoot(records: List<SoRecord>) {
        runBlocking(Dispatchers.IO) {
            records
                .groupBy { it.fileName }
                .let { map ->
                    records.forEach { Logger.getInstance().debug(TAG, "install records: $it") }
                    map.entries
                        .fold(mutableListOf<SoRecord>(), { list, entry ->
                            findBestMatch(entry)?.also { list.add(it) }
                            list
                        })
                        .filter { !verifyRecord(it) }
                        .forEach {
                            // Each download runs in its own coroutine, so several libraries
                            // download concurrently.
                            launch(Dispatchers.IO) { downloadRecord(it) }
                        }
                }
        }
    }

    /**
     * Returns without waiting; downloads proceed as WorkManager jobs and through
     * WorkManagerWorkaround.
     */
    fun scheduleInstall(records: List<SoRecord>) {
        records.groupBy { it.fileName }
            .let { map ->
                map.entries.forEach {
                    Logger.getInstance().debug(TAG, "Scheduling install lazy record: lib=${it.key} candidates=${it.value}")
                }
                map.entries
                    .fold(mutableListOf<SoRecord>(), { list, entry ->
                        findBestMatch(entry)?.also { list.add(it) }
                        list
                    })
                    .filter { !verifyRecord(it) }
                    .fold(mutableListOf<Downloader.TaskInfo>(), { list, record ->
                        enqueueDownload(record)
                        list.apply {
                            add(Downloader.TaskInfo(workaroundLibDir, record.fileName, record.url, record.md5))
                        }
                    })
                    .apply {
                        WorkManagerWorkaround.downloadIfNeed(this)
                    }
            }
    }

    /**
     * The entry key is a fileName and the value holds its candidates. For key "libfoo.so" with
     * chosenAbi "arm64-v8a", the candidate named "lib/arm64-v8a/libfoo.so" is returned, or null if
     * there is none.
     */
    fun findBestMatch(entry: Map.Entry<String, List<SoRecord>>): SoRecord? =
        entry.value
            .run {
                chosenAbi?.let {
                    this.firstOrNull { it.name == "lib/$chosenAbi/${entry.key}" }
                }
            }
            .also {
                Logger.getInstance().info(TAG, "Found best match record ${it?.name} for ${entry.key}")
            }

    @SuppressLint("SetWorldReadable")
    suspend fun install(record: SoRecord): Result<Boolean> {
        Logger.getInstance().info(
            TAG, "Try install record name=" + record.name + " url="
                + record.url + " md5=" + record.md5
        )
        val uniqueWorkName = record.url
        var pending = false
        try {
            getWorkInfos(uniqueWorkName)
                ?.firstOrNull()
                ?.let {
                    if (it.state == WorkInfo.State.SUCCEEDED) {
                        return Result.success(true)
                    }
                    Logger.getInstance().info(TAG, "Task ${record.url} state ${it.state}")
                    // RUNNING is left out so a job already in progress is awaited rather than
                    // duplicated.
                    pending = it.state == WorkInfo.State.ENQUEUED ||
                        it.state == WorkInfo.State.FAILED ||
                        it.state == WorkInfo.State.CANCELLED ||
                        it.state == WorkInfo.State.BLOCKED
                }
        } catch (e: Exception) {
            Logger.getInstance().error(TAG, "Get ${record.url} download info failed", e)
        }
        if (pending) {
            Logger.getInstance().info(TAG, "Task ${record.url} invalid, retry download normally")
            return downloadRecord(record)
        }
        // LiveData.observeForever 需要在主线程调用
        return withContext(Dispatchers.Main) {
            suspendCancellableCoroutine<Result<Boolean>> { continuation ->
                val future = workManager
                    .getWorkInfosForUniqueWorkLiveData(uniqueWorkName)
                val observer = object : Observer<List<WorkInfo>> {
                    override fun onChanged(workInfos: List<WorkInfo>) {
                        // An empty list means no job exists under this URL, so waiting ends with
                        // an exception.
                        workInfos.firstOrNull()?.also { workInfo ->
                            if (workInfo.state == WorkInfo.State.SUCCEEDED) {
                                continuation.resume(Result.success(true))
                            }
                            if (workInfo.state == WorkInfo.State.FAILED) {
                                // The failure reason is read from the job's output data under
                                // "err".
                                val errMsg = workInfo.outputData.getString("err")
                                continuation.resumeWithException(
                                    RuntimeException("Download err $errMsg")
                                )
                            }
                            if (workInfo.state == WorkInfo.State.CANCELLED) {
                                continuation.resumeWithException(
                                    RuntimeException("Download cancelled")
                                )
                            }
                            // Removing the observer once a finished state is seen stops later
                            // updates from resuming the continuation again.
                            if (workInfo.state.isFinished) {
                                future.removeObserver(this)
                            }
                        } ?: run {
                            future.removeObserver(this)
                            continuation.resumeWithException(
                                RuntimeException("Download err: can't find workInfo")
                            )
                        }
                    }
                }
                future.observeForever(observer)
            }
        }
    }

    /**
     * Network-connected constraint, linear backoff of 10 000 ms, and input keys dir, filename, url
     * and md5 carry the task to DownloadWorker.
     */
    private fun enqueueDownload(record: SoRecord) =
        Constraints.Builder()
            .setRequiredNetworkType(NetworkType.CONNECTED)
            .build()
            .run {
                OneTimeWorkRequest
                    .Builder(DownloadWorker::class.java)
                    .setInputData(
                        listOf(
                            "dir" to workaroundLibDir.absolutePath,
                            "filename" to record.fileName,
                            "url" to record.url,
                            "md5" to record.md5
                        )
                            .fold(Data.Builder()) { builder, pair ->
                                builder.put(pair.first, pair.second)
                            }
                            .build()
                    )
                    .setBackoffCriteria(BackoffPolicy.LINEAR, 10 * 1000, TimeUnit.MILLISECONDS)
                    .setConstraints(this)
                    .build()
            }
            .run {
                // KEEP leaves existing work under the same URL untouched, so repeated scheduling
                // does not restart a download; install looks up the same name.
                workManager.enqueueUniqueWork(
                    record.url,
                    ExistingWorkPolicy.KEEP,
                    this
                )
                Logger.getInstance().info(TAG, "Enqueue download work " + record.url)
            }

    /**
     * A completed future is read directly, with ExecutionException unwrapped to its cause.
     * Otherwise the coroutine suspends until the listener fires on the completing thread via
     * DirectExecutor.
     */
    private suspend fun getWorkInfos(uniqueWorkName: String): List<WorkInfo>? {
        val future = workManager.getWorkInfosForUniqueWork(uniqueWorkName)
        return if (future.isDone) {
            try {
                future.get()
            } catch (exception: ExecutionException) {
                throw when (val cause = exception.cause) {
                    null -> exception
                    else -> cause
                }
            }
        } else {
            suspendCancellableCoroutine { continuation ->
                future.addListener(
                    {
                        try {
                            continuation.resume(future.get())
                        } catch (e: Throwable) {
                            val cause = e.cause ?: e
                            // Cancellation of the future cancels the coroutine instead of resuming
                            // it with an error.
                            if (e is CancellationException) {
                                continuation.cancel(cause)
                            } else {
                                continuation.resumeWithException(cause)
                            }
                        }
                    },
                    DirectExecutor.INSTANCE
                )
            }
        }
    }

    /**
     * Synchronous download with retries into workaroundLibDir, bypassing WorkManager.
     */
    fun downloadRecord(record: SoRecord) =
        Downloader.downloadWithRetry(
            Downloader.TaskInfo(
                workaroundLibDir,
                record.fileName,
                record.url,
                record.md5
            )
        )

    /**
     * True only if the file exists and its MD5 equals record.md5; callers use a false result to
     * decide what to download.
     */
    fun verifyRecord(record: SoRecord): Boolean =
        File(workaroundLibDir, record.fileName)
            .run {
                if (!exists()) {
                    return false
                }
                fileMd5(this).let { fileMd5 ->
                    if (fileMd5 != record.md5) {
                        Logger.getInstance().info(TAG, "Found invalid record ${record.name} (${record.md5}:$fileMd5)")
                        return false
                    }
                }
                Logger.getInstance().info(TAG, "Found valide record ${record.name}")
                return true
            }

    /**
     * The name goes through System.mapLibraryName, so "foo" resolves to libfoo.so inside
     * workaroundLibDir.
     */
    fun getLibraryFile(library: String) =
        System.mapLibraryName(library).run { File(workaroundLibDir, this) }

    /**
     * The argument is used unchanged, e.g. "libfoo.so" with chosenAbi arm64-v8a gives
     * "lib/arm64-v8a/libfoo.so"; null when no ABI was chosen.
     */
    fun getLibraryPath(library: String) =
        chosenAbi?.let { "lib/$chosenAbi/$library" }

    /**
     * On API 21+ SUPPORTED_ABIS is already in preference order; older devices fall back to CPU_ABI
     * then CPU_ABI2.
     */
    private fun getSupportedAbis() =
        if (Build.VERSION.SDK_INT >= 21 && Build.SUPPORTED_ABIS.isNotEmpty()) {
            Build.SUPPORTED_ABIS
        } else {
            if (!TextUtils.isEmpty(Build.CPU_ABI2)) {
                arrayOf(Build.CPU_ABI, Build.CPU_ABI2)
            } else {
                arrayOf(Build.CPU_ABI)
            }
        }


    /**
     * The base APK always comes first, followed by any split APKs, e.g. one split yields a
     * two-element array.
     */
    private fun getSourceDirs(context: Context): Array<String> =
        context.applicationInfo
            .run {
                if (Build.VERSION.SDK_INT >= 21 && splitSourceDirs != null && splitSourceDirs.isNotEmpty()) {
                    return Array<String>(splitSourceDirs.size + 1) { "" }
                        .apply {
                            this[0] = sourceDir
                            System.arraycopy(splitSourceDirs, 0, this, 1, splitSourceDirs.size)
                        }
                }
                arrayOf(sourceDir)
            }
}
