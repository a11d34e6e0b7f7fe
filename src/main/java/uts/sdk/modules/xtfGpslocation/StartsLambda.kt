/*
 * Starts GPS updates and reports each fix to the caller's callback as LoctionData. starts fills
 * any unset LocData fields with defaults and can first report the last cached fix. It then queues
 * GpsTool setup and listener registration on the main dispatcher. In background mode it checks the
 * background permission: if it is missing, it reports code 2 and queues stop. If it is granted, it
 * starts GpsTool's notification service.
 */
package uts.sdk.modules.xtfGpslocation

import android.content.pm.PackageManager
import android.location.LocationManager
import com.xtf.gps.GpsTool
import io.dcloud.uts.UTSAndroid
import io.dcloud.uts.UTSNumber
import io.dcloud.uts.console
import io.dcloud.uts.numberEquals

/**
 * The callback runs only when LocationManager holds a cached GPS fix. With none, nothing is
 * reported, and speed is widened from Float before conversion.
 */
fun getLastLocations(callback: (LoctionData) -> Unit) {
    UTSAndroid.getAppContext()!!.getSystemService(LocationManager::class.java)
        .getLastKnownLocation(LocationManager.GPS_PROVIDER)?.run {
            callback(LoctionData("success", 1, UTSNumber.from(latitude), UTSNumber.from(longitude),
                UTSNumber.from(speed.toDouble()), UTSNumber.from(altitude)))
        }
}

fun isHavePermision(permission: String) =
    UTSAndroid.getAppContext()!!.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED

fun starts(_data: LocData, callback: (LoctionData) -> Unit) = StartsLambda(_data, callback)

private object StartsLambda {
    // Defaults are written into the caller's LocData, so that object keeps them after the call.
    // Time and distance default to 0, and getLastFast defaults to true.
    operator fun invoke(_data: LocData, callback: (LoctionData) -> Unit) {
        console.log("start")
        if (_data.title == null) {
            _data.title = "location"
        }
        if (_data.content == null) {
            _data.content = "location is running"
        }
        if (_data.time == null) {
            _data.time = 0
        }
        if (_data.distance == null) {
            _data.distance = 0
        }
        if (_data.notifationIconName == null) {
            _data.notifationIconName = "icon"
        }
        if (_data.backgroud == null) {
            _data.backgroud = false
        }
        if (_data.getLastFast == null) {
            _data.getLastFast = true
        }

        // 拿最后一次定位数据
        if (_data.getLastFast == true) {
            getLastLocations(callback)
        }

        //切换到主线程
        UTSAndroid.getDispatcher("main").async({
            GpsTool.init(UTSAndroid.getUniActivity()!!)
            // This block runs later on the main dispatcher, and the code below does not wait for
            // it.
            GpsTool.startLocations(
                _data.time!!.toInt(),
                _data.distance!!.toInt(),
                object : GpsTool.OnLocationListener1 {
                    override fun onGetLocation(
                        latitude: Double,
                        longitude: Double,
                        speed: Double,
                        altitude: Double
                    ) {
                        // Live fixes use status "success" with code 1, like the cached fix. When
                        // time is 0, stop also ends the notification service if backgroud is true.
                        callback(
                            LoctionData(
                                "success",
                                1,
                                UTSNumber.from(latitude),
                                UTSNumber.from(longitude),
                                UTSNumber.from(speed),
                                UTSNumber.from(altitude)
                            )
                        )
                        // A time of 0 means one fix only.
                        if (numberEquals(_data.time, 0)) {
                            //只拿一次定位，就停止
                            stop(_data.backgroud!!)
                        }
                    }

                    override fun onGpsState(
                        state: Boolean,
                        msg: String
                    ) {
                        console.log(msg)
                    }
                })
        }, null)

        // Without ACCESS_BACKGROUND_LOCATION, the caller gets code 2 with all four values 0, and
        // no notification service is started.
        if (_data.backgroud == true) {
            if (!isHavePermision("android.permission.ACCESS_BACKGROUND_LOCATION")) {
                callback(
                    LoctionData(
                        "failed no backgroud permission",
                        2,
                        0,
                        0,
                        0,
                        0
                    )
                )
                // Queued on the main dispatcher after the start block, this stop passes false
                // because the service was never started.
                UTSAndroid.getDispatcher("main").async({ stop(false) }, null)
                return
            }

            // 创建通知
            val notifationIconId = UTSAndroid.getAppContext()!!.resources.getIdentifier(
                _data.notifationIconName, "drawable",
                UTSAndroid.getAppContext()!!.packageName
            )
            // getIdentifier returns 0 when no drawable has that name, and that 0 is passed on as
            // the icon id.
            GpsTool.startService(
                UTSAndroid.getUniActivity()!!,
                _data.title!!,
                _data.content!!,
                notifationIconId
            )
        }
    }
}
