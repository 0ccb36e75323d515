/*
 * Covers the way in: launching with no session, the welcome screen and its reason dialog, and both
 * login screens with their error messages and what a good login stores in Session. llenar types
 * only the fields it is given, taps Entrar and waits for the progress view to hide. Fields it
 * skips keep their earlier text, which erroresDelIngreso relies on to change one thing per
 * attempt.
 */
package com.garradex.app

import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.google.android.material.bottomnavigation.BottomNavigationView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class InicioSesionTest {
    @get:Rule val backend = Backend()

    /**
     * Each call takes the next started activity off the queue, or gives null when there is none.
     */
    private fun siguiente(a: AppCompatActivity) = shadowOf(a).nextStartedActivity?.component?.className

    private fun <T : AppCompatActivity> llenar(a: T, vararg campos: Pair<Int, String>): T {
        for ((id, texto) in campos) a.vista<EditText>(id).setText(texto)
        a.vista<View>(R.id.btnEntrar).performClick()
        esperar { a.vista<View>(R.id.progress).visibility == View.GONE }
        return a
    }

    private fun error(a: AppCompatActivity) = a.vista<TextView>(R.id.txtError).text.toString()

    @Test
    fun sinSesionVaABienvenidaYSusBotonesAbrenLosIngresos() {
        val lanzador = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        val main = Robolectric.buildActivity(MainActivity::class.java, lanzador).setup().get()
        assertEquals(WelcomeActivity::class.java.name, siguiente(main))
        val w = Robolectric.buildActivity(WelcomeActivity::class.java).setup().get()
        // With no "motivo" extra the welcome screen opens no dialog.
        assertNull(ShadowDialog.getLatestDialog())
        w.vista<View>(R.id.btnDueno).performClick()
        assertEquals(LoginOwnerActivity::class.java.name, siguiente(w))
        w.vista<View>(R.id.btnTrabajador).performClick()
        assertEquals(LoginWorkerActivity::class.java.name, siguiente(w))
    }

    @Test
    fun bienvenidaMuestraElMotivo() {
        val i = Intent(app, WelcomeActivity::class.java).putExtra("motivo", "Tu cuenta se abrió en otro dispositivo.")
        Robolectric.buildActivity(WelcomeActivity::class.java, i).setup()
        val d = ShadowDialog.getLatestDialog()
        assertEquals("Tu cuenta se abrió en otro dispositivo.", d.findViewById<TextView>(android.R.id.message)!!.text.toString())
    }

    @Test
    fun entraElDueno() {
        // The business typed in lower case still finds PEPE; the session then holds the handle
        // "bodega-don-pepe" and the name in its original form.
        val a = llenar(Robolectric.buildActivity(LoginOwnerActivity::class.java).setup().get(),
            R.id.inNegocio to "bodega don pepe", R.id.inCorreo to "pepe@bodega.pe", R.id.inClave to "pepe1234")
        assertEquals(MainActivity::class.java.name, siguiente(a))
        assertEquals("owner", Session.getRole(app))
        assertEquals("bodega-don-pepe", Session.getNegocioHandle(app))
        assertEquals(PEPE, Session.getNegocioNombre(app))
        // The backend reports a new owner's business as inactive.
        assertEquals("inactive", Session.getEstado(app))
    }

    @Test
    fun erroresDelIngreso() {
        val a = Robolectric.buildActivity(LoginOwnerActivity::class.java).setup().get()
        // An empty email is refused with the form's own message before any login is tried.
        llenar(a, R.id.inNegocio to PEPE, R.id.inCorreo to "", R.id.inClave to "x")
        assertEquals("Completa los tres campos.", error(a))
        llenar(a, R.id.inCorreo to "pepe@bodega.pe", R.id.inClave to "mala")
        assertEquals("Usuario o contraseña incorrectos.", error(a))
        // A business that does not exist, now with the right password.
        llenar(a, R.id.inNegocio to "Bodega Ajena", R.id.inClave to "pepe1234")
        assertEquals("No encontramos ese negocio. Revisa cómo lo escribiste.", error(a))
        // "Librería Lucía" exists, but Pepe's account does not belong to it.
        llenar(a, R.id.inNegocio to "Librería Lucía")
        assertEquals("Esa cuenta no pertenece a ese negocio.", error(a))
        // With the backend stopped the same form gets the connection message, and no failed
        // attempt leaves a session behind.
        backend.detener()
        llenar(a, R.id.inNegocio to PEPE)
        assertEquals("Sin conexión. Revisa tu internet e intenta otra vez.", error(a))
        assertFalse(Session.isLoggedIn(app))
    }

    @Test
    fun entraElTrabajadorYRegistraSuCelular() {
        val dueno = duenoEnOtroCelular()
        SupabaseClient.crearTrabajador(dueno.access, dueno.refresh, "Luis", "luis1")
        // The owner created "Luis" and the worker enters "luis", so the username is matched
        // ignoring case.
        val a = llenar(Robolectric.buildActivity(LoginWorkerActivity::class.java).setup().get(),
            R.id.inNegocio to PEPE, R.id.inUsuario to "luis", R.id.inClave to "luis1")
        assertEquals(MainActivity::class.java.name, siguiente(a))
        assertEquals("worker", Session.getRole(app))
        // Logging in registered this phone's device id, which the owner reads back from the
        // backend.
        assertEquals(Session.deviceId(app), SupabaseClient.miDeviceId(dueno.access, dueno.refresh, Session.getUserId(app)!!))
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // A worker's MainActivity has no team tab in the bottom navigation.
        assertNull(main.vista<BottomNavigationView>(R.id.nav).menu.findItem(R.id.nav_equipo))
    }
}
