/*
 * Coordinates privacy-policy consent between two processes of the same app: a main process that
 * waits for consent, and a privacy process that shows the consent screens. Each process must call
 * init first; it fills in config defaults, finds out which process it is running in, and in the
 * privacy process starts tracking activities. The main process blocks in waitForPrivacySigned on
 * an abstract local socket named after the main process, and the privacy process sends it single
 * command bytes through sendCommand. Consent is stored as a boolean in SharedPreferences, so once
 * it is stored, waitForPrivacySigned returns at once.
 */
package com.didi.app.privacy

import android.app.Activity
import android.app.ActivityManager
import android.app.Application
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.net.LocalServerSocket
import android.net.LocalSocket
import android.net.LocalSocketAddress
import android.os.Build
import android.os.Bundle
import android.os.Process
import android.os.StrictMode
import android.text.TextUtils
import android.util.Log
import java.io.DataInputStream
import java.io.DataOutputStream
import java.util.HashSet
import java.util.Timer
import java.util.TimerTask
import kotlin.system.exitProcess

object PrivacyManager {

    /**
     * Holds the resolved copy of the caller's Config; whether it is initialized is how every
     * public entry point tells that init has run.
     */
    internal lateinit var config: Config
    private lateinit var currentProcessName: String
    private lateinit var sp: SharedPreferences
    private lateinit var socketAddress: String

    private lateinit var application: Application

    @Synchronized
    fun init(application: Application, conf: Config) {
        // Only the first call takes effect, and later calls with a different Config are ignored;
        // @Synchronized stops two concurrent first calls from both getting past this check.
        if (::config.isInitialized) {
            return
        }

        log("init conf:$conf")

        this.application = application

        val packageName = conf.context?.packageName ?: application.packageName
        val context = conf.context ?: application
        val mainProcessName = conf.mainProcessName
        val privacyProcessName = conf.privacyProcessName
        // With a package of "com.example" and no overrides, the file is "com.example_preferences"
        // and the key is "privacy_policy_ok".
        val preferenceName = conf.preferenceName ?: "${packageName}_preferences"
        val preferenceKeyName = conf.preferenceKeyName ?: "privacy_policy_ok"

        config = conf.copy(
            context = context,
            mainProcessName = mainProcessName,
            privacyProcessName = privacyProcessName,
            preferenceName = preferenceName,
            preferenceKeyName = preferenceKeyName)
        // If getProcessName returns null, this throws, and config has already been assigned by
        // then.
        currentProcessName = getProcessName(config.context!!)!!
        sp = config.context!!.getSharedPreferences(config.preferenceName, Context.MODE_PRIVATE)
        // Both processes build the same name from mainProcessName, so the listener and the sender
        // meet at one address.
        socketAddress = config.mainProcessName + ":PrivacyManager"

        // Only the privacy process tracks activities, because that tracker is what cancels the
        // main process's timer and ends the privacy process.
        if (currentProcessName == config.privacyProcessName) {
            lifecycleCallbacks = ActivityTracker()
            application.registerActivityLifecycleCallbacks(lifecycleCallbacks)
        }
    }

    fun needsPrivacyConfirm(): Boolean {
        if (!::config.isInitialized) {
            throw IllegalStateException("Not initial")
        }
        // Only the main process ever reports that it needs confirmation; the privacy process
        // always gets false.
        return currentProcessName == config.mainProcessName && !isPrivacySigned()
    }

    fun isPrivacySigned(): Boolean {
        if (!::config.isInitialized) {
            throw IllegalStateException("Not initial")
        }
        return sp.getBoolean(config.preferenceKeyName, false)
    }

    fun waitForPrivacySigned(callback: PrivacyCallback?) {
        if (!::config.isInitialized) {
            throw IllegalStateException("Not initial")
        }
        log("waitForPrivacySigned")
        if (isPrivacySigned()) {
            callback?.onResult(true)
            return
        }
        val timer = Timer()
        // If no cancel byte arrives within 10000 ms, KillTask ends this process. The privacy
        // process sends that byte when its first activity is created.
        timer.schedule(KillTask(), 10000)

        val oldPolicy = StrictMode.getThreadPolicy()
        // The socket work runs with network access permitted on this thread, and the previous
        // policy is put back afterwards.
        StrictMode.setThreadPolicy(StrictMode.ThreadPolicy.Builder().permitNetwork().build())

        var server: LocalServerSocket? = null
        var input: DataInputStream? = null
        var socket: LocalSocket? = null
        try {
            server = LocalServerSocket(socketAddress)
            log("wait for socket accept")
            while (true) {
                socket = server.accept()
                // Connections from another uid are closed and skipped, and the loop goes back to
                // accept.
                val peerUid = socket.peerCredentials.uid
                if (peerUid != Process.myUid()) {
                    log("ignore connection from uid $peerUid")
                    socket.close()
                    continue
                }
                // Each connection delivers one byte. 0 or 1 ends the wait with a result, 2 stops
                // the timer and waits for another connection, 3 ends the process, and any other
                // value just loops.
                input = DataInputStream(socket.inputStream)
                val result = input.readByte()
                log("read result $result")
                if (result.toInt() == BYTE_RESULT_FALSE) {
                    dispatchResult(callback, false)
                    break
                } else if (result.toInt() == BYTE_RESULT_TRUE) {
                    dispatchResult(callback, true)
                    break
                } else if (result.toInt() == BYTE_CANCEL_KILL) {
                    log("cancel self kill task")
                    timer.cancel()
                } else if (result.toInt() == BYTE_KILL_PROCESS) {
                    Process.killProcess(Process.myPid())
                    exitProcess(0)
                }
            }
        } catch (e: Exception) {
            // An exception ends the wait without the callback being called.
            log("socket connect server error", e)
        } finally {
            input?.close()
            server?.close()
            socket?.close()
        }

        StrictMode.setThreadPolicy(oldPolicy)
    }

    /**
     * Consent is stored before the callback runs, so the callback already sees isPrivacySigned
     * return true.
     */
    private fun dispatchResult(callback: PrivacyCallback?, result: Boolean) {
        if (result) {
            markPrivacySigned()
        }
        callback?.onResult(result)
    }

    fun markPrivacySigned() {
        log("markPrivacySigned")
        // apply() writes to disk asynchronously, but the in-memory value is visible to getBoolean
        // straight away.
        sp.edit().putBoolean(config.preferenceKeyName, true).apply()
    }

    /**
     * @return true if the command could be sent to the process waiting on the socket
     */
    private fun sendCommand(command: Int): Boolean {
        val oldPolicy = StrictMode.getThreadPolicy()
        StrictMode.setThreadPolicy(StrictMode.ThreadPolicy.Builder().permitNetwork().build())

        // The abstract namespace matches the one LocalServerSocket binds its name to in
        // waitForPrivacySigned.
        val socket = LocalSocket()
        val buffer = LocalSocketAddress(socketAddress, LocalSocketAddress.Namespace.ABSTRACT)
        var success = false
        try {
            socket.connect(buffer)
            // The return value is only about the connection: false means nothing was listening.
            // notifyPrivacySigned uses that to tell whether the main process is still waiting.
            success = true
        } catch (e: Exception) {
            log("socket connect error", e)
        }

        if (success) {
            val output = socket.outputStream
            val dos = DataOutputStream(output)
            dos.writeByte(command)
            try {
                dos.close()
                socket.close()
            } catch (e2: Throwable) {
                // closing failures are ignored
            }
        }

        StrictMode.setThreadPolicy(oldPolicy)
        return success
    }

    fun cancelKillTask() {
        sendCommand(BYTE_CANCEL_KILL)
    }

    fun notifyChildProcessStop() {
        log("notifyChildProcessStop")
        sendCommand(BYTE_KILL_PROCESS)
    }


    /**
     * Called in the privacy process. Unregistering the tracker first means that later stops of its
     * activities no longer end this process.
     */
    fun notifyPrivacySigned(result: Boolean) {
        if (!::config.isInitialized) {
            throw IllegalStateException("Not initial")
        }
        log("notifyPrivacySigned $result")
        application.unregisterActivityLifecycleCallbacks(lifecycleCallbacks)
        lifecycleCallbacks = null

        // true is sent as 1 and false as 0, the values the listener reads as a result.
        val isMainProcessAlive = sendCommand(booleanToInt(result))

        if (result) {
            markPrivacySigned()
        }
        // If the main process was not listening and consent was given, the launcher activity is
        // started. FLAG_ACTIVITY_NEW_TASK lets the start work from a non-activity context.
        if (!isMainProcessAlive && result) {
            // launch main activity
            val clazz = config.launcherActivityClass
            if (clazz != null) {
                log("launch activity $clazz for main process dead")
                try {
                    val intent = Intent(config.context!!, clazz)
                    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                    config.context!!.startActivity(intent)
                } catch (e: Exception) {
                    log("launch activity $clazz error", e)
                }
            }
        }
    }

    private var lifecycleCallbacks: Application.ActivityLifecycleCallbacks? = null

    private class ActivityTracker : Application.ActivityLifecycleCallbacks {

        /**
         * A rotation stops the activity with isChangingConfigurations true, so the empty-set check
         * does not end the process.
         */
        internal val startedActivities = HashSet<Activity>()
        internal var firstCreated = false

        override fun onActivityCreated(activity: Activity, bundle: Bundle?) {
            // firstCreated makes sure the cancel byte is sent only for the first activity this
            // process creates.
            if (!firstCreated) {
                cancelKillTask()
                firstCreated = true
            }
        }

        override fun onActivityStarted(activity: Activity) {
            startedActivities.add(activity)
        }

        override fun onActivityStopped(activity: Activity) {
            startedActivities.remove(activity)
            // When the last started activity stops, other than for a configuration change, the
            // waiting process is told to quit and this process quits as well.
            if (startedActivities.isEmpty() && !activity.isChangingConfigurations) {
                // The main process is told to end itself before this process ends too.
                notifyChildProcessStop()
                Process.killProcess(Process.myPid())
                exitProcess(0)
            }
        }

        override fun onActivityResumed(activity: Activity) {

        }

        override fun onActivityPaused(activity: Activity) {

        }

        override fun onActivitySaveInstanceState(activity: Activity, state: Bundle) {

        }

        override fun onActivityDestroyed(activity: Activity) {

        }
    }

    private fun log(msg: String, e: Throwable? = null) {
        Log.println(Log.INFO,
            "PrivacyManager",
            if (e == null) msg else msg + "\n" + Log.getStackTraceString(e))
    }

    /**
     * Runs on the Timer's own thread once the delay set in waitForPrivacySigned has passed.
     */
    private class KillTask : TimerTask() {
        override fun run() {
            Process.killProcess(Process.myPid())
            exitProcess(0)
        }
    }

    /**
     * Nullable fields are filled in by init: a null context becomes the application, and a null
     * preferenceName or preferenceKeyName gets its default.
     */
    data class Config(val context: Context?,
                      val mainProcessName: String,
                      val privacyProcessName: String,
                      val preferenceName: String?,
                      val preferenceKeyName: String?,
                      val launcherActivityClass: Class<out Activity>?)

    interface PrivacyCallback {
        fun onResult(signed: Boolean)
    }

    /**
     * Uses Application.getProcessName on API 28 and above. Below that it calls ActivityThread by
     * reflection, using currentPackageName below API 18. If that gives an empty name, it scans the
     * running processes for this pid, and returns null if nothing matches.
     */
    fun getProcessName(context: Context): String? {
        var currentProcessName: String? = null
        if (Build.VERSION.SDK_INT >= 28) {
            currentProcessName = Application.getProcessName()
        } else {
            try {
                val clazz = Class.forName("android.app.ActivityThread")
                val method = clazz.getDeclaredMethod(if (Build.VERSION.SDK_INT >= 18)
                    "currentProcessName"
                else
                    "currentPackageName")
                currentProcessName = method.invoke(null) as String
            } catch (e: Exception) {
                // ignore
            }
        }
        if (!TextUtils.isEmpty(currentProcessName)) {
            return currentProcessName
        }
        try {
            val pid = Process.myPid()
            val am = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
            for (app in am.runningAppProcesses) {
                if (app.pid == pid) {
                    return app.processName
                }
            }
        } catch (e: Exception) {
            // ignore
        }
        return null
    }

    /**
     * Maps a result onto BYTE_RESULT_TRUE or BYTE_RESULT_FALSE for sendCommand.
     */
    private fun booleanToInt(bool: Boolean): Int {
        return if (bool) 1 else 0
    }

    /**
     * One-byte socket protocol: 0 and 1 carry the consent result, 2 cancels the self-kill timer,
     * and 3 ends the waiting process.
     */
    private const val BYTE_RESULT_FALSE = 0
    private const val BYTE_RESULT_TRUE = 1
    private const val BYTE_CANCEL_KILL = 2
    private const val BYTE_KILL_PROCESS = 3
}
