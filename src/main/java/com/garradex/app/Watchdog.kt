/*
 * Keeps the engine alive: a repeating alarm every fifteen minutes whose receiver, while a session
 * exists, restarts what MainActivity.asegurarMotor starts for that role. For a worker that is the
 * service with its live connection, started again only when RealtimeClient is not running.
 */
package com.garradex.app

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.SystemClock

class Watchdog : BroadcastReceiver() {

    override fun onReceive(ctx: Context, intent: Intent?) {
        if (!Session.isLoggedIn(ctx)) return
        if (Session.getRole(ctx) == "worker") {
            if (!RealtimeClient.isRunning) GarradexService.start(ctx)
        } else if (Prefs.getEnabled(ctx) && Comun.tieneAccesoNotificaciones(ctx)) {
            GarradexService.start(ctx)
            YapeNotificationListener.nudge(ctx)
        }
    }

    companion object {
        private const val CADA = AlarmManager.INTERVAL_FIFTEEN_MINUTES

        private fun alarma(ctx: Context) = PendingIntent.getBroadcast(
            ctx, 0, Intent(ctx, Watchdog::class.java),
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )

        private fun alarmas(ctx: Context) = ctx.getSystemService(Context.ALARM_SERVICE) as AlarmManager

        /** Programa (o reprograma) la alarma; repetirla no duplica nada. */
        fun schedule(ctx: Context) = alarmas(ctx).setInexactRepeating(
            AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + CADA, CADA, alarma(ctx)
        )

        fun cancel(ctx: Context) = alarmas(ctx).cancel(alarma(ctx))
    }
}
