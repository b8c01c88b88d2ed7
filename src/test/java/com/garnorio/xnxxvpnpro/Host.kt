package com.garnorio.xnxxvpnpro

import android.app.Activity
import android.content.Intent
import android.os.Looper
import com.garnorio.xnxxvpnpro.activity.MainActivity
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.net.Socket
import java.time.Duration

/**
 * Does the host's part as Android would: launches the manifest's launcher activity, builds each
 * activity that one starts, and runs the main looper's clock.
 */
object Host {
    private const val PORT = 18080

    /** Starts the stand-in API server and points the app's server.url at it. */
    fun startServer(): Process {
        System.setProperty("server.url", "http://127.0.0.1:$PORT/")
        val process = ProcessBuilder("python3", "stubs/api/server.py", "$PORT")
            .redirectErrorStream(true).redirectOutput(File("target/api-server.log")).start()
        idleUntil { runCatching { Socket("127.0.0.1", PORT).close() }.isSuccess }
        return process
    }

    fun launch(): Activity {
        val app = RuntimeEnvironment.getApplication()
        return start(app.packageManager.getLaunchIntentForPackage(app.packageName)!!)
    }

    /** Launches the app and follows the splash to the main screen. */
    fun startMain() = next(launch()) as MainActivity

    @Suppress("UNCHECKED_CAST")
    fun start(intent: Intent): Activity =
        Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<Activity>, intent)
            .setup().get()

    /** Runs the clock until the activity starts another, then builds that one. */
    fun next(from: Activity): Activity {
        check(idleUntil { shadowOf(from).peekNextStartedActivity() != null }) { "$from started nothing" }
        return start(shadowOf(from).nextStartedActivity)
    }

    /** Advances the main looper 100 ms at a time, for at most the given seconds of real time. */
    fun idleUntil(seconds: Long = 60, done: () -> Boolean): Boolean {
        val end = System.currentTimeMillis() + seconds * 1000
        while (!done()) {
            if (System.currentTimeMillis() > end) return false
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        }
        return true
    }
}
