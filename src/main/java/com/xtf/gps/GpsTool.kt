/*
 * Wraps the platform LocationManager in one singleton that registers itself for GPS updates and
 * passes each fix and provider on/off event to one stored callback. init must run before
 * startLocations or stopLocation, because both use the manager it sets. startService and
 * stopService start and stop a foreground service. The service reads title, content and icon from
 * the intent extras and posts a low-importance notification on channel "gps".
 */
package com.xtf.gps

import android.app.*
import android.content.Intent
import android.location.*

object GpsTool : LocationListener {
    // lateinit: calling startLocations or stopLocation before init throws
    // UninitializedPropertyAccessException.
    private lateinit var manager: LocationManager
    // Only one callback is kept, so a later startLocations replaces the earlier one for every
    // event. stopLocation does not clear it.
    private var listener: OnLocationListener1? = null

    fun init(activity: Activity) {
        manager = activity.getSystemService(LocationManager::class.java)
    }

    // time is the minimum interval in milliseconds and distance the minimum move in metres between
    // updates, both passed straight to requestLocationUpdates.
    fun startLocations(time: Int, distance: Int, listener: OnLocationListener1) {
        this.listener = listener
        manager.requestLocationUpdates(LocationManager.GPS_PROVIDER, time.toLong(), distance.toFloat(), this)
    }

    fun stopLocation() = manager.removeUpdates(this)

    // listener!! throws NullPointerException if an event arrives before startLocations has stored
    // a callback.
    override fun onLocationChanged(l: Location) =
        listener!!.onGetLocation(l.latitude, l.longitude, l.speed.toDouble(), l.altitude)

    override fun onProviderEnabled(provider: String) = listener!!.onGpsState(true, "$provider on")
    override fun onProviderDisabled(provider: String) = listener!!.onGpsState(false, "$provider off")

    fun startService(activity: Activity, title: String, content: String, iconId: Int) = activity.startForegroundService(
        Intent(activity, GpsService::class.java).putExtra("title", title).putExtra("content", content).putExtra("icon", iconId)
    )

    fun stopService(activity: Activity) = activity.stopService(Intent(activity, GpsService::class.java))

    interface OnLocationListener1 {
        fun onGetLocation(latitude: Double, longitude: Double, speed: Double, altitude: Double)
        fun onGpsState(state: Boolean, msg: String)
    }
}

class GpsService : Service() {
    override fun onBind(intent: Intent) = null

    override fun onStartCommand(intent: Intent, flags: Int, startId: Int): Int {
        getSystemService(NotificationManager::class.java)
            .createNotificationChannel(NotificationChannel("gps", "gps", NotificationManager.IMPORTANCE_LOW))
        // Notification id 1 is fixed. A missing "icon" extra gives 0.
        startForeground(1, Notification.Builder(this, "gps").setContentTitle(intent.getStringExtra("title"))
            .setContentText(intent.getStringExtra("content")).setSmallIcon(intent.getIntExtra("icon", 0)).build())
        // START_NOT_STICKY means the system does not recreate the service after killing it.
        return START_NOT_STICKY
    }
}
