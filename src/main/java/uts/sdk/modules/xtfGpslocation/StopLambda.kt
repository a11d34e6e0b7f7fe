/*
 * Stops GpsTool location updates, and also its service when isService is true.
 */
package uts.sdk.modules.xtfGpslocation

import com.xtf.gps.GpsTool
import io.dcloud.uts.UTSAndroid

fun stop(isService: Boolean) = StopLambda(isService)

private object StopLambda {
    operator fun invoke(isService: Boolean) {
        // Any Exception thrown while stopping is caught and ignored.
        try {
            GpsTool.stopLocation()
            if (isService) {
                GpsTool.stopService(UTSAndroid.getUniActivity()!!)
            }
        } catch (e: Exception) {
        }
    }
}
