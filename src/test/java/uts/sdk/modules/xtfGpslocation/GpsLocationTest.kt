/*
 * Robolectric tests drive tracking through three helpers. host builds an activity, grants
 * permissions and publishes it as UTSAndroid.activity. feed injects a simulated GPS fix. idle
 * drains the main looper so that callbacks posted there run. Callback output is collected as
 * strings and compared with expected lists.
 */
package uts.sdk.modules.xtfGpslocation

import android.Manifest.permission.*
import android.app.Activity
import android.location.*
import android.os.Looper
import com.xtf.gps.GpsService
import io.dcloud.uts.UTSAndroid
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric.*
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * Fine location is always granted, and any extra permissions are added to it.
 */
fun host(vararg permissions: String): Activity = buildActivity(Activity::class.java).setup().get().also {
    shadowOf(it.application).grantPermissions(ACCESS_FINE_LOCATION, *permissions)
    UTSAndroid.activity = it
}

fun idle() = shadowOf(Looper.getMainLooper()).idle()

fun feed(lat: Double, second: Long) {
    // Longitude is -lat and altitude is lat, so one number marks each fix in the output: feed(2.0,
    // 2) prints "2.0 -2.0 2.0". Seconds are scaled to nanoseconds.
    shadowOf(UTSAndroid.activity!!.getSystemService(LocationManager::class.java))
        .simulateLocation(Location("gps").apply { latitude = lat; longitude = -lat; altitude = lat; elapsedRealtimeNanos = second * 1_000_000_000 })
    idle()
}

/**
 * This takes the intent recorded by startForegroundService, builds the service with it and runs
 * onStartCommand. Each recorded intent can be used only once.
 */
fun notification(activity: Activity) = shadowOf(
    buildService(GpsService::class.java, shadowOf(activity).nextStartedService).create().startCommand(0, 1).get()
).lastForegroundNotification.run { "${extras.get("android.title")} ${extras.get("android.text")} ${smallIcon.resId}" }

@RunWith(RobolectricTestRunner::class)
class Example {
    @Test
    fun run() {
        val activity = host(ACCESS_BACKGROUND_LOCATION)
        feed(31.2, 1)
        starts(LocData(title = "Tracking", content = "on the road", time = 1000, backgroud = true)) {
            println("${it.msg} ${it.type} ${it.lat} ${it.lng} ${it.speed} ${it.altitude}")
        }
        idle()
        feed(31.3, 2)
        feed(31.4, 3)
        println("notification: " + notification(activity))
        stop(true)
    }
}

@RunWith(RobolectricTestRunner::class)
class GpsLocationTest {
    private val activity = host()
    private val got = mutableListOf<String>()
    private val twoFixes = "[success 1 1.0 -1.0 1.0, success 1 2.0 -2.0 2.0]"

    private fun start(data: LocData) {
        starts(data) { got += "${it.msg} ${it.type} ${it.lat} ${it.lng} ${it.altitude}" }
        idle()
    }

    @Test
    fun defaultsGiveLastFixThenOneFreshFix() {
        feed(1.0, 1)
        val data = LocData()
        start(data)
        feed(2.0, 2)
        feed(3.0, 3)
        assertEquals(twoFixes, "$got")
        // The defaults are written into the LocData that was passed in.
        assertEquals("[location, location is running, 0, 0, icon, false, true]",
            data.run { "${listOf(title, content, time, distance, notifationIconName, backgroud, getLastFast)}" })
    }

    @Test
    fun continuousTrackingUntilStop() {
        start(LocData(time = 1000))
        feed(1.0, 1)
        feed(2.0, 2)
        // After stop(false), fix 3.0 is not delivered.
        stop(false)
        feed(3.0, 3)
        assertEquals(twoFixes, "$got")
    }

    @Test
    fun backgroundServiceNeedsPermissionAndStops() {
        // Calling stop with nothing running must not throw.
        stop(false)
        start(LocData(backgroud = true))
        // Without the background permission, a failure is reported with zeroed coordinates and no
        // service is started.
        assertEquals("[failed no backgroud permission 2 0 0 0]", "$got")
        assertNull(shadowOf(activity).nextStartedService)
        shadowOf(activity.application).grantPermissions(ACCESS_BACKGROUND_LOCATION)
        start(LocData(title = "T", content = "C", backgroud = true))
        // With no icon name given, the notification uses R.drawable.icon.
        assertEquals("T C ${R.drawable.icon}", notification(activity))
        stop(true)
        // stop(true) also stops the foreground service.
        assertNotNull(shadowOf(activity).nextStoppedService)
    }
}
