/*
 * Exercises the payment engine. YapeNotificationListener reads payment notifications, speaks them
 * through SpeechManager, saves them in PaymentStore and uploads them, and it learns new Plin and
 * bank apps. Worker phones receive payments live through RealtimeClient while GarradexService
 * runs, and the on/off switch and the Watchdog alarm start or stop that service. Notifications are
 * built by aviso and passed straight to onNotificationPosted, and nube() reads back what the
 * backend holds. pagado() is called after each login because a refresh stores the backend's
 * inactive state.
 */
package com.garradex.app

import android.app.AlarmManager
import android.app.Application
import android.app.Notification
import android.app.NotificationManager
import android.content.ComponentName
import android.content.Context
import android.os.Process
import android.provider.Settings
import android.service.notification.StatusBarNotification
import android.widget.TextView
import com.google.android.material.materialswitch.MaterialSwitch
import java.util.Collections
import java.util.concurrent.TimeUnit
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class MotorTest {
    @get:Rule val backend = Backend()

    /**
     * A notification from package pkg with id 1 and time 1000, so posting the same object twice
     * repeats an identical notification.
     */
    private fun aviso(pkg: String, titulo: String, texto: String) = StatusBarNotification(
        pkg, pkg, 1, null, 0, 0,
        Notification.Builder(app, "x").setContentTitle(titulo).setContentText(texto).setWhen(1000L).build(),
        Process.myUserHandle(), null, System.currentTimeMillis()
    )

    /**
     * The listener is only created, and tests call onNotificationPosted on it directly.
     */
    private fun escuchador() = Robolectric.buildService(YapeNotificationListener::class.java).create().get()

    /** Whether the engine's service was asked to start since the last look. */
    private fun arrancoElMotor(): Boolean {
        val shadow = shadowOf(app as Application)
        while (true) {
            val i = shadow.nextStartedService ?: return false
            if (i.component?.className == GarradexService::class.java.name) return true
        }
    }

    /**
     * Every payment of the session's business, over times 0 to Long.MAX_VALUE.
     */
    private fun nube() = SupabaseClient.listarPagos(
        Session.getAccessToken(app)!!, Session.getRefreshToken(app)!!, Session.getNegocioId(app)!!, 0, Long.MAX_VALUE
    )!!.items

    /**
     * Leaves a paid worker session with the engine started and the socket connected, then returns
     * the owner's tokens from another phone for inserting payments.
     */
    private fun trabajadorConectado(): SupabaseClient.LoginResult.Ok {
        sesionTrabajador()
        pagado()
        Robolectric.buildService(GarradexService::class.java).create().startCommand(0, 1)
        esperar { RealtimeClient.conectado }
        return duenoEnOtroCelular()
    }

    @Test
    fun elDuenoAnunciaGuardaYSubeCadaYape() {
        sesionDueno()
        pagado()
        Prefs.setEnabled(app, true)
        val voz = voz()
        val l = escuchador()
        val yape = aviso("com.bcp.innovacxion.yapeapp", "Confirmación de Pago",
            "Yape! Juan Pérez te envió un pago por S/ 25.50. El cód. de seguridad es: 482")
        l.onNotificationPosted(yape)
        // S/ 25.50 is read out as soles and céntimos followed by the payer.
        assertEquals(listOf("Yape, 25 soles con 50 céntimos de Juan Pérez."), voz.spokenTextList)
        val guardado = PaymentStore.all(app).single()
        assertEquals(listOf("Yape", "Juan Pérez", "482"), listOf(guardado.source, guardado.name, guardado.codigo))
        esperar { nube().isNotEmpty() }
        assertEquals(25.5, nube().single().amount, 0.001)
        // A second post of the same notification is neither spoken nor saved again.
        l.onNotificationPosted(yape)
        assertEquals(1, voz.spokenTextList.size)
        assertEquals(1, PaymentStore.all(app).size)
    }

    @Test
    fun sinSuscripcionNoSeAnunciaNiGuarda() {
        sesionDueno()
        Prefs.setEnabled(app, true)
        val voz = voz()
        // Without pagado() the session is not paid, so nothing is spoken or stored.
        escuchador().onNotificationPosted(aviso("com.bcp.innovacxion.yapeapp", "Yape", "Ana Ruiz te envió S/ 5.00"))
        assertTrue(voz.spokenTextList.isEmpty())
        assertTrue(PaymentStore.all(app).isEmpty())
    }

    @Test
    fun aprendeAppsNuevasDePlinYDeBancos() {
        sesionDueno()
        pagado()
        Prefs.setEnabled(app, true)
        Prefs.setVoiceMuted(app, true)
        val l = escuchador()
        val plin = aviso("pe.otro.banco", "Plin", "Carlos Ruiz te envió S/ 10.00 por Plin")
        l.onNotificationPosted(plin)
        // A Plin notification from an unknown package is not learned or saved while learning is
        // off.
        assertTrue(Prefs.getPlinPackages(app).isEmpty())
        Prefs.setLearnPlin(app, true)
        l.onNotificationPosted(plin)
        assertEquals(setOf("pe.otro.banco"), Prefs.getPlinPackages(app))
        Prefs.setLearnBancos(app, true)
        l.onNotificationPosted(aviso("pe.banco.nuevo", "Abono", "Recibiste una transferencia de S/ 30.00 de María Soto"))
        assertEquals(setOf("pe.banco.nuevo"), Prefs.getBancoPackages(app))
        // Only two records exist, held as Plin then Banco; the first unlearned Plin post added
        // none.
        assertEquals(listOf("Banco", "Plin"), PaymentStore.all(app).map { it.source }.reversed())
    }

    @Test
    fun elTrabajadorRecibeEnVivo() {
        val dueno = trabajadorConectado()
        val voz = voz()
        val nm = shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)
        // Keeps only titles starting with "S/", so that other notifications are left out of the
        // count.
        fun avisos() = nm.allNotifications.map { it.extras.getString(Notification.EXTRA_TITLE) }.filter { it!!.startsWith("S/") }
        // Rosa's payment carries a code, the app name "Interbank", a text, a time and a hash, and
        // the worker's copy keeps the app name.
        SupabaseClient.insertarPago(dueno.access, dueno.refresh, dueno.negId, "Plin", "Rosa Díaz", 12.0,
            Uploader.Extra("123", "Interbank", "Rosa Díaz te envió S/ 12", System.currentTimeMillis(), "h1"))
        esperar { PaymentStore.all(app).size == 1 }
        // 12.0 is spoken without céntimos, unlike 25.50 above.
        assertEquals(listOf("Plin, 12 soles de Rosa Díaz."), voz.spokenTextList)
        assertEquals(listOf("S/ 12.00 · Plin"), avisos())
        assertEquals("Interbank", PaymentStore.all(app).single().app)

        // With the screen alert and voice off, the second payment is saved but neither spoken nor
        // notified.
        Prefs.setAvisoPantalla(app, false)
        Prefs.setVoiceMuted(app, true)
        SupabaseClient.insertarPago(dueno.access, dueno.refresh, dueno.negId, "Banco", null, 7.0,
            Uploader.Extra(null, null, null, System.currentTimeMillis(), "h2"))
        esperar { PaymentStore.all(app).size == 2 }
        assertEquals(1, voz.spokenTextList.size)
        assertEquals(1, avisos().size)
    }

    @Test
    fun elCanalCambiaDeNegocioSinSocketDeMasYSinPagadorNull() {
        val ana = sesionTrabajador()
        val filas = Collections.synchronizedList(mutableListOf<Pair<String, String?>>())
        RealtimeClient.start(app, ana.access, ana.refresh, ana.negId) { o, p, _, _ -> filas.add(o to p) }
        esperar { RealtimeClient.conectado }
        fun lucia() = SupabaseClient.signInOwner("Librería Lucía", "lucia@libreria.pe", "lucia1234") as SupabaseClient.LoginResult.Ok
        val canal = lucia()
        // Starting again on Lucía's business replaces Ana's connection.
        RealtimeClient.start(app, canal.access, canal.refresh, canal.negId) { o, p, _, _ -> filas.add(o to p) }
        esperar { RealtimeClient.conectado }
        Thread.sleep(4000) // past the 3 s reconnect that the old socket's close would ask for
        val dueno = lucia()
        SupabaseClient.insertarPago(dueno.access, dueno.refresh, dueno.negId, "Banco", null, 7.0,
            Uploader.Extra(null, null, null, System.currentTimeMillis(), "h1"))
        esperar { filas.isNotEmpty() }
        asentar()
        // Exactly one row arrives, for Lucía's payment. Its source is lowercased and its null
        // payer stays null, and asentar gave time for any second delivery to show.
        assertEquals(listOf<Pair<String, String?>>("banco" to null), filas.toList())
    }

    @Test
    fun laPildoraDiceEnVivoMientrasEstaConectado() {
        sesionTrabajador()
        pagado()
        val a = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        esperar { Session.getEstado(app) == "inactive" } // the refresh on resume stored the stand-in's state
        // The resume overwrote the paid state, so it is set again before the engine starts.
        pagado()
        Robolectric.buildService(GarradexService::class.java).create().startCommand(0, 1)
        esperar { RealtimeClient.conectado }
        // Moves the main looper four seconds ahead so the pill can show the connected state.
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS)
        assertEquals("● En vivo", a.vista<TextView>(R.id.txtVivo).text.toString())
    }

    @Test
    fun elInterruptorPrendeYApagaElMotor() {
        sesionDueno()
        // Marks the listener as enabled in secure settings, which the switch checks before turning
        // on.
        Settings.Secure.putString(app.contentResolver, "enabled_notification_listeners",
            ComponentName(app, YapeNotificationListener::class.java).flattenToString())
        val a = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val sw = a.vista<MaterialSwitch>(R.id.switchEnabled)
        sw.performClick()
        assertTrue(Prefs.getEnabled(app))
        assertTrue(arrancoElMotor())
        sw.performClick()
        assertFalse(Prefs.getEnabled(app))
        assertEquals(GarradexService::class.java.name, shadowOf(app as Application).nextStoppedService.component!!.className)
        // A start while the engine is switched off makes the service stop itself.
        val apagado = Robolectric.buildService(GarradexService::class.java).create().startCommand(0, 1).get()
        assertTrue(shadowOf(apagado).isStoppedBySelf)
    }

    @Test
    fun elVigilanteDevuelveElMotorYCerrarSesionLoCancela() {
        sesionTrabajador()
        val am = shadowOf(app.getSystemService(Context.ALARM_SERVICE) as AlarmManager)
        Watchdog.schedule(app)
        // Firing the scheduled watchdog alarm asks for the engine service again.
        am.fireAlarm(am.peekNextScheduledAlarm()!!)
        esperar { true }
        assertTrue(arrancoElMotor())
        Robolectric.buildActivity(MainActivity::class.java).setup().get().cerrarSesion()
        // cerrarSesion cancels the watchdog alarm.
        assertNull(am.peekNextScheduledAlarm())
    }
}
