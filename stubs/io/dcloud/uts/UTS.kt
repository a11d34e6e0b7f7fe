// Stand-in for the app framework's UTS runtime, which no registry serves; the host sets activity.
package io.dcloud.uts

import android.app.Activity
import android.os.Handler
import android.os.Looper

annotation class JsonNotNull

open class UTSObject

class Dispatcher {
    fun async(block: (Any?) -> Unit, param: Any?) = Handler(Looper.getMainLooper()).post { block(param) }
}

object UTSAndroid {
    var activity: Activity? = null

    /**
     * Ignores the name, so even "io" dispatches run on the main thread, unlike the framework.
     */
    fun getDispatcher(name: String) = Dispatcher()
    fun getUniActivity() = activity
    fun getAppContext() = activity?.applicationContext
}

object UTSNumber {
    fun from(value: Double): Number = value
}

object console {
    fun log(vararg values: Any?) = println(values.joinToString(" "))
}

fun numberEquals(a: Any?, b: Any?) = a is Number && b is Number && a.toDouble() == b.toDouble()
