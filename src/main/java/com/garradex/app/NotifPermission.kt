/*
 * Requests POST_NOTIFICATIONS at runtime, but only on Android 13 and later and only when it is not
 * already granted. Older versions return at once. The answer comes back to the activity's
 * permission callback under request code 77.
 */
package com.garradex.app

import android.Manifest
import android.app.Activity
import android.content.pm.PackageManager
import android.os.Build
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

/** Permiso de notificaciones (Android 13+). */
object NotifPermission {

    fun request(activity: Activity) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) return
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.POST_NOTIFICATIONS)
            != PackageManager.PERMISSION_GRANTED
        ) {
            ActivityCompat.requestPermissions(
                activity, arrayOf(Manifest.permission.POST_NOTIFICATIONS), 77
            )
        }
    }
}
