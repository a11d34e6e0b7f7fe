package uts.sdk.modules.xtfGpslocation

import com.xtf.gps.GpsTool
import io.dcloud.uts.UTSAndroid

private object StopLambda {
    operator fun invoke(isService: Boolean) {
        // Exceptions are swallowed, so a failed stop reports nothing.
        try {
            GpsTool.stopLocation()
            if (isService) {
                GpsTool.stopService(UTSAndroid.getUniActivity()!!)
            }
        } catch (e: Exception) {
        }
    }
}
