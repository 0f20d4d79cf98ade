/*
 * Serializes work per file path within the process. A companion set, shared by every TaskExecutor,
 * holds the paths in use. execute claims a path, runs the task and always releases the path, or
 * else polls until its deadline.
 */
package com.didi.tools.ultron.loader.download

import androidx.annotation.RestrictTo
import java.io.File
import java.io.IOException
import java.util.concurrent.Callable

/**
 * Runs a task while holding a lock on its file, so one file is never written by two tasks at once.
 * Waits up to [timeoutMillis] for the lock, checking every [intervalMillis].
 */
@RestrictTo(RestrictTo.Scope.LIBRARY)
internal class TaskExecutor(private val timeoutMillis: Int, private val intervalMillis: Long) {

    companion object {
        private val lockedFiles = HashSet<String>()
    }

    fun <T> execute(file: File, task: Callable<T>): T {
        val key = file.absolutePath
        val deadline = System.currentTimeMillis() + timeoutMillis
        while (true) {
            // The lock is not reentrant: a task that calls execute again for its own file waits
            // until the timeout. For example, timeoutMillis 3000 with intervalMillis 500 gives
            // tries near 0, 500 and so on up to 3000 ms, then an IOException.
            if (synchronized(lockedFiles) { lockedFiles.add(key) }) {
                try {
                    return task.call()
                } finally {
                    synchronized(lockedFiles) { lockedFiles.remove(key) }
                }
            }
            if (System.currentTimeMillis() >= deadline) {
                throw IOException("Timed out waiting for the lock on $file")
            }
            Thread.sleep(intervalMillis)
        }
    }
}
