/*
 * Asks Android to leave the app out of battery optimisation, so the listener and the live
 * connection keep running with the screen off. Nothing is asked once the app is exempt.
 */
package com.garradex.app

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.PowerManager
import android.provider.Settings

object BatteryOptim {

    fun request(activity: Activity) {
        val pm = activity.getSystemService(Context.POWER_SERVICE) as PowerManager
        if (pm.isIgnoringBatteryOptimizations(activity.packageName)) return
        // A phone without this settings screen simply keeps optimising the app.
        try {
            activity.startActivity(
                Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS, Uri.parse("package:${activity.packageName}"))
            )
        } catch (_: Throwable) {}
    }
}
