/*
 * Process-wide IO executor, built lazily through a holder class. Tasks are wrapped so that
 * exceptions are rethrown as AndroidRuntimeException in debuggable builds and printed otherwise.
 * BackgroundTask adds a compute step on a pool thread, followed by onResult posted to the main
 * thread. Threads are named with an increasing counter.
 */
package com.bralavan.chengxin.foundation.toolkit

import android.util.AndroidRuntimeException
import java.util.concurrent.SynchronousQueue
import java.util.concurrent.ThreadFactory
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit

/**
 * IO线程池、Runnable封装
 */
class IoThreader private constructor() {
    private val namePrefix = "CxIOThreader_"
    private val executor: ThreadPoolExecutor
    private var threadCount = 0

    init {
        CxLogger.getLogger().logInfo("CxIOThreader", "new thread pool.")
        // With a SynchronousQueue nothing waits in a queue: each submit goes to an idle thread or
        // starts a new one, up to Int.MAX_VALUE. Threads beyond the single core thread end after
        // 100 ms idle.
        executor = ThreadPoolExecutor(
            1,
            Int.MAX_VALUE,
            100L,
            TimeUnit.MILLISECONDS,
            SynchronousQueue(),
            object : ThreadFactory {
                override fun newThread(r: Runnable?): Thread {
                    val name = namePrefix + threadCount++
                    CxLogger.getLogger().logInfo("CxIOThreader", "new thread = $name")
                    return Thread(r, name)
                }
            })
    }

    fun execute(r: Runnable) {
        val runnable = ThreadTaskRunnable(r)
        executor.execute(runnable)
    }

    fun <T> executeTask(r: BackgroundTask<T>) {
        execute(ResultRunnable(r))
    }

    private class ThreadTaskRunnable(private val runnable: Runnable) : Runnable {
        override fun run() {
            CxLogger.getLogger().logInfo("CxIOThreader", "running thread = ${Thread.currentThread().name}")
            try {
                runnable.run()
            } catch (e: Exception) {
                if (ContextHolder.getInstance().debuggable)
                    // Rethrowing lets the exception escape the pool thread, so it surfaces as an
                    // uncaught crash in debug builds.
                    throw AndroidRuntimeException(e)
                else
                    e.printStackTrace()
            }
        }
    }

    private class ResultRunnable(private val task: BackgroundTask<*>) : Runnable {
        override fun run() {
            task.execute()
        }
    }

    abstract class BackgroundTask<T> {
        fun execute() {
            val b = compute()
            // compute runs on the pool thread and its result, possibly null, is delivered through
            // MainThreadHandler; if compute throws, onResult is never posted.
            MainThreadHandler.getInstance().post(object : Runnable {
                override fun run() {
                    onResult(b)
                }
            })
        }

        protected abstract fun onResult(result: T?)

        protected abstract fun compute(): T?
    }

    private class ThreaderHolder {
        companion object {
            val instance = IoThreader()
        }
    }


    companion object {
        @JvmStatic
        fun getInstance(): IoThreader {
            return ThreaderHolder.instance
        }
    }
}
