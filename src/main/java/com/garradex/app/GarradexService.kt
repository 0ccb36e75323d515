/*
 * The engine's foreground service: its ongoing notification keeps the app alive while the system
 * is on. An owner's payments arrive through YapeNotificationListener, so for an owner the service
 * only stays in the foreground, and it stops itself when the system is off. In a worker session it
 * runs RealtimeClient with the session's tokens and business, and each new row of the business is
 * handled on the main thread as the owner's listener handles a notification: behind
 * Session.canAnnounce it is announced by voice unless muted, kept in PaymentStore and, with
 * "Aviso en pantalla" on, shown as a notification.
 */
package com.garradex.app

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.Service
import android.content.Context
import android.content.Intent
import android.content.pm.ServiceInfo
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.app.ServiceCompat
import androidx.core.content.ContextCompat
import org.json.JSONObject

class GarradexService : Service() {

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        val nm = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        nm.createNotificationChannel(NotificationChannel(CANAL_MOTOR, "Sistema activo", NotificationManager.IMPORTANCE_LOW))
        nm.createNotificationChannel(NotificationChannel(CANAL_PAGOS, "Pagos recibidos", NotificationManager.IMPORTANCE_HIGH))
        val trabajador = Session.getRole(this) == "worker"
        val aviso = NotificationCompat.Builder(this, CANAL_MOTOR)
            .setSmallIcon(R.drawable.ic_stat_llego)
            .setContentTitle("Llego está activo")
            .setContentText(if (trabajador) "Recibiendo los pagos del negocio" else "Escuchando tus pagos")
            .setOngoing(true)
            .build()
        // A started foreground service must call startForeground even when it is about to stop.
        ServiceCompat.startForeground(this, ID_MOTOR, aviso, ServiceInfo.FOREGROUND_SERVICE_TYPE_DATA_SYNC)
        if (!Session.isLoggedIn(this) || (!trabajador && !Prefs.getEnabled(this))) {
            stopSelf()
            return START_NOT_STICKY
        }
        if (trabajador) escucharNegocio(this)
        return START_STICKY
    }

    companion object {
        private const val CANAL_MOTOR = "motor"
        private const val CANAL_PAGOS = "pagos"
        private const val ID_MOTOR = 1

        fun start(ctx: Context) =
            ContextCompat.startForegroundService(ctx, Intent(ctx, GarradexService::class.java))

        fun stop(ctx: Context) {
            ctx.stopService(Intent(ctx, GarradexService::class.java))
        }

        /** Conecta el canal en vivo del negocio; si ya corre para el mismo negocio, no hace nada. */
        private fun escucharNegocio(ctx: Context) {
            val app = ctx.applicationContext
            val access = Session.getAccessToken(app) ?: return
            val refresh = Session.getRefreshToken(app) ?: return
            val negocio = Session.getNegocioId(app) ?: return
            SpeechManager.init(app)
            val principal = Handler(Looper.getMainLooper())
            // Rows arrive on the socket's thread; they are handled on the main thread, in order.
            RealtimeClient.start(app, access, refresh, negocio) { _, _, _, record ->
                principal.post { alLlegar(app, record) }
            }
        }

        private fun alLlegar(ctx: Context, record: JSONObject) {
            if (!Session.canAnnounce(ctx)) return
            val r = SupabaseClient.registroDe(record)
            if (!Prefs.getVoiceMuted(ctx)) {
                SpeechManager.init(ctx)
                SpeechManager.speak(
                    PaymentParser.buildSpeech(Payment(r.name, r.amount, ""), Comun.fuenteHablada(r.source)),
                    Prefs.getRepeatCount(ctx),
                    Prefs.getRepeatDelayMs(ctx),
                    Prefs.getVoiceVolume(ctx)
                )
            }
            PaymentStore.add(ctx, r)
            if (Prefs.getAvisoPantalla(ctx)) {
                val n = NotificationCompat.Builder(ctx, CANAL_PAGOS)
                    .setSmallIcon(R.drawable.ic_stat_llego)
                    .setContentTitle("${Comun.soles(r.amount)} · ${Comun.nombreFuente(r)}")
                    .setContentText(r.name ?: "Sin nombre")
                    .setAutoCancel(true)
                    .build()
                // Without the notification permission the payment is still announced and kept.
                try {
                    NotificationManagerCompat.from(ctx).notify(r.time.toInt() and Int.MAX_VALUE, n)
                } catch (_: SecurityException) {}
            }
        }
    }
}
