/*
 * Robolectric tests that open MainActivity on one bottom-navigation tab, then click views or
 * change Prefs and check views, saved preferences, spoken text or dialogs. Each test first sets up
 * a session through a helper. Tab switches go through irA, followed by esperar or asentar before
 * anything is checked. State shared between steps lives in Prefs, Session and the backend rule.
 */
package com.garradex.app

import android.speech.tts.TextToSpeech
import android.view.View
import androidx.fragment.app.Fragment
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.materialswitch.MaterialSwitch
import com.google.android.material.slider.Slider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowTextToSpeech

@RunWith(RobolectricTestRunner::class)
class PantallasTest {
    @get:Rule val backend = Backend()

    /**
     * Runs the activity through its full start-up lifecycle with setup, switches to the requested
     * tab, and calls esperar with a condition that already holds before returning it.
     */
    private fun abrir(tab: Int): MainActivity {
        val a = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        a.irA(tab)
        esperar { true }
        return a
    }

    /**
     * Returns the fragment currently in the contenedor container, or null when none is attached.
     */
    private fun MainActivity.pestana(): Fragment? = supportFragmentManager.findFragmentById(R.id.contenedor)

    @Test
    fun laBarraCambiaDePestana() {
        sesionDueno()
        val a = abrir(R.id.nav_inicio)
        assertEquals(4, a.vista<BottomNavigationView>(R.id.nav).menu.size())
        // The loop visits the other three tabs and ends back on inicio, so the home screen's
        // btnVerTodos exists for the click that follows.
        for ((tab, clase) in listOf(R.id.nav_historial to HistorialFragment::class, R.id.nav_equipo to EquipoFragment::class,
            R.id.nav_ajustes to AjustesFragment::class, R.id.nav_inicio to InicioFragment::class)) {
            a.irA(tab)
            esperar { true }
            assertTrue(clase.isInstance(a.pestana()))
        }
        a.vista<View>(R.id.btnVerTodos).performClick()
        esperar { true }
        assertTrue(a.pestana() is HistorialFragment)
    }

    @Test
    fun laPruebaDeVozDiceLaFraseConLoGuardado() {
        sesionDueno()
        Prefs.setRepeatCount(app, 2)
        Prefs.setVoiceVolume(app, 0.4f)
        val a = abrir(R.id.nav_inicio)
        val voz = voz()
        a.vista<View>(R.id.btnProbarVoz).performClick()
        // The saved repeat count of 2 makes one click speak the sample phrase twice, and the saved
        // volume 0.4 reaches the engine's volume parameter.
        assertEquals(List(2) { "Yape, 50 soles de Juan Pérez." }, voz.spokenTextList)
        assertEquals(0.4f, ShadowTextToSpeech.getLastParams()!!.getFloat(TextToSpeech.Engine.KEY_PARAM_VOLUME))
        a.irA(R.id.nav_ajustes)
        esperar { true }
        a.vista<View>(R.id.btnTest).performClick()
        // The settings test button uses the same repeat count, so the list grows from 2 to 4.
        assertEquals(4, voz.spokenTextList.size)
    }

    @Test
    fun ajustesGuardanCadaControlEnAmbosRoles() {
        for (rol in listOf("owner", "worker")) {
            if (rol == "owner") sesionDueno() else sesionTrabajador()
            val a = abrir(R.id.nav_ajustes)
            val dueno = rol == "owner"
            // The Plin card is shown only to the owner, and grupoAviso only to the worker.
            assertEquals(dueno, a.vista<View>(R.id.cardPlin).visibility == View.VISIBLE)
            assertEquals(!dueno, a.vista<View>(R.id.grupoAviso).visibility == View.VISIBLE)
            a.vista<MaterialSwitch>(R.id.switchMute).performClick()
            a.vista<Slider>(R.id.sliderVolume).value = 60f
            a.vista<Slider>(R.id.sliderRepeat).value = 3f
            a.vista<Slider>(R.id.sliderDelay).value = 2.5f
            a.vista<Slider>(R.id.sliderRate).value = 1.2f
            a.vista<Slider>(R.id.sliderPitch).value = 0.8f
            a.vista<MaterialSwitch>(R.id.switchAviso).performClick()
            a.vista<MaterialSwitch>(R.id.switchLearnPlin).performClick()
            a.vista<MaterialSwitch>(R.id.switchLearnBancos).performClick()
            Prefs.appendLog(app, "[10:00] Yape · Ana · S/ 5.0")
            a.vista<View>(R.id.btnClearLog).performClick()
            // Each switch is clicked once, so the assertions expect mute and both learn options on
            // and the screen notice off; slider 60 becomes volume 0.6 and the label 60%, and 2.5
            // becomes a 2500 ms delay.
            assertEquals(true, Prefs.getVoiceMuted(app))
            assertEquals(0.6f, Prefs.getVoiceVolume(app), 0.001f)
            assertEquals(3, Prefs.getRepeatCount(app))
            assertEquals(2500L, Prefs.getRepeatDelayMs(app))
            assertEquals(1.2f, Prefs.getVoiceRate(app), 0.001f)
            assertEquals(0.8f, Prefs.getVoicePitch(app), 0.001f)
            assertEquals(false, Prefs.getAvisoPantalla(app))
            assertEquals(true, Prefs.getLearnPlin(app))
            assertEquals(true, Prefs.getLearnBancos(app))
            assertEquals("", Prefs.getLog(app))
            assertEquals("Volumen: 60%", a.vista<android.widget.TextView>(R.id.txtVolumeLabel).text.toString())
            // Both are cleared so the worker round starts from the same switch states as the owner
            // round and the same clicks give the same values.
            Session.clear(app)
            app.getSharedPreferences("garradex_prefs", 0).edit().clear().commit()
        }
    }

    @Test
    fun elBotonDeAdministracionSoloParaAdmins() {
        sesionDueno("lucia@libreria.pe", "lucia1234", "Librería Lucía")
        val boton = abrir(R.id.nav_ajustes).vista<View>(R.id.btnAdmin)
        // This account is expected to show btnAdmin once loaded, so the test waits until it is
        // visible; the default owner's button is checked after asentar and must still be GONE.
        esperar { boton.visibility == View.VISIBLE }
        sesionDueno()
        val otro = abrir(R.id.nav_ajustes).vista<View>(R.id.btnAdmin)
        asentar()
        assertEquals(View.GONE, otro.visibility)
    }

    private fun MainActivity.texto(id: Int) = vista<android.widget.TextView>(id).text.toString()

    @Test
    fun inicioUneLaSemanaDeLaNubeConLoDelCelular() {
        val r = sesionDueno()
        val hoy = PaymentStore.startOfDay(System.currentTimeMillis())
        PaymentStore.add(app, PaymentRecord(hoy + 120_000, "Yape", "Ana Ruiz", 10.0))
        SupabaseClient.insertarPago(r.access, r.refresh, r.negId, "Plin", "Rosa Díaz", 15.0,
            Uploader.Extra("777", "Interbank", null, hoy + 60_000, "h1"))
        SupabaseClient.insertarPago(r.access, r.refresh, r.negId, "Banco", "Eva Soto", 30.0,
            Uploader.Extra(null, null, null, PaymentStore.plusDays(hoy, -3), "h2"))
        val a = abrir(R.id.nav_inicio)
        // Today's total is the local Yape 10.00 plus the cloud Plin 15.00, giving 25.00; the Banco
        // payment from three days back is left out of today but still listed.
        esperar { a.texto(R.id.txtHoyTotal) == "S/ 25.00" }
        assertEquals("2 pagos · Yape S/ 10.00 · Plin S/ 15.00", a.texto(R.id.txtHoyDetalle))
        val lista = a.vista<android.widget.LinearLayout>(R.id.listaPagos)
        assertEquals(5, lista.childCount) // three rows, two separators
        // Child 2 is the second row, after the first separator; its dialog is expected to be the
        // Plin payment's detail with security code 777.
        lista.getChildAt(2).performClick()
        val detalle = org.robolectric.shadows.ShadowDialog.getLatestDialog()
        assertTrue(detalle.findViewById<android.widget.TextView>(android.R.id.message)!!.text.contains("Código de seguridad: 777"))
    }

    @Test
    fun elAvisoDeInicioSigueElEstado() {
        sesionDueno()
        val a = abrir(R.id.nav_inicio)
        asentar()
        fun aviso() = a.texto(R.id.txtBannerTitulo)
        // After each change, refrescarPestana re-evaluates the banner, moving it from inactive
        // subscription to system off, missing permission, all clear and muted voice.
        assertEquals("Tu suscripción no está activa", aviso())
        pagado()
        a.refrescarPestana()
        assertEquals("El sistema está apagado", aviso())
        Prefs.setEnabled(app, true)
        a.refrescarPestana()
        assertEquals("Falta el permiso de notificaciones", aviso())
        assertEquals(View.VISIBLE, a.vista<View>(R.id.btnBanner).visibility)
        // Listing the listener component in the enabled_notification_listeners secure setting
        // counts as the notification permission, so the banner turns to all clear and btnBanner is
        // hidden.
        android.provider.Settings.Secure.putString(app.contentResolver, "enabled_notification_listeners",
            android.content.ComponentName(app, YapeNotificationListener::class.java).flattenToString())
        a.refrescarPestana()
        assertEquals("¡Todo en orden!", aviso())
        assertEquals(View.GONE, a.vista<View>(R.id.btnBanner).visibility)
        Prefs.setVoiceMuted(app, true)
        a.refrescarPestana()
        assertEquals("Voz silenciada en este celular", aviso())
    }
}
