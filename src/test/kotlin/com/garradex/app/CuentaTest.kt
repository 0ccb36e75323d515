/*
 * Checks what MainActivity does with a saved session when it starts. It can renew the token pair
 * and the subscription state, send a worker who was removed or signed in elsewhere back to
 * WelcomeActivity, or keep the session when the backend cannot be reached. The backend runs with a
 * one-second access lifetime, so any wait longer than a second forces the refresh path.
 */
package com.garradex.app

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class CuentaTest {
    @get:Rule val backend = Backend(accessTtl = 1)

    /**
     * Starts MainActivity on the saved session and waits until the app has cleared it. It then
     * takes started intents in order, skipping any other screen, until it reaches the
     * WelcomeActivity one, whose "motivo" extra carries the reason for signing out.
     */
    private fun reanudarYSalir(): android.content.Intent {
        val a = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        esperar { !Session.isLoggedIn(app) }
        var i = shadowOf(a).nextStartedActivity
        while (i.component?.className != WelcomeActivity::class.java.name) i = shadowOf(a).nextStartedActivity
        return i
    }

    @Test
    fun alVolverGuardaLaSuscripcionYLosTokensNuevos() {
        val r = sesionDueno()
        pagado()
        Thread.sleep(1100) // the access token has expired: the refresh renews the pair
        Robolectric.buildActivity(MainActivity::class.java).setup()
        // pagado() stored "active", so reaching "inactive" shows that the resume fetched the
        // backend's subscription state and overwrote the local one.
        esperar { Session.getEstado(app) == "inactive" }
        assertEquals("Suscripción suspendida", Session.subscriptionLabel(app))
        assertNotEquals(r.access, Session.getAccessToken(app))
        assertNotEquals(r.refresh, Session.getRefreshToken(app))
        // the old pair no longer works; the stored one does
        assertNull(SupabaseClient.refreshToken(r.refresh))
        assertTrue(SupabaseClient.refreshToken(Session.getRefreshToken(app)!!) != null)
    }

    @Test
    fun trabajadorEliminadoSale() {
        sesionTrabajador()
        val dueno = duenoEnOtroCelular()
        // The owner, signed in on another phone, removes the worker by the user id held in this
        // phone's session, and the backend must accept it before the app resumes.
        assertTrue(SupabaseClient.eliminarTrabajador(dueno.access, dueno.refresh, Session.getUserId(app)!!) is SupabaseClient.OpResult.Ok)
        // A removed worker is signed out with no reason extra, so the welcome screen opens no
        // dialog.
        assertNull(reanudarYSalir().getStringExtra("motivo"))
    }

    @Test
    fun trabajadorAbiertoEnOtroCelularSaleConMotivo() {
        sesionTrabajador()
        val otro = SupabaseClient.signInWorker(PEPE, "ana", "ana1") as SupabaseClient.LoginResult.Ok
        // Ana registers a different device id, so this phone's id no longer matches the one the
        // backend holds for her.
        SupabaseClient.registrarDispositivo(otro.access, otro.refresh, "otro-celular")
        assertEquals("Tu cuenta se abrió en otro dispositivo.", reanudarYSalir().getStringExtra("motivo"))
    }

    @Test
    fun sinConexionSeQuedaLaSesion() {
        val r = sesionDueno()
        backend.detener()
        // Each call reports the lost connection in its own way: SinConexion, a plain Error, or
        // null.
        assertEquals(SupabaseClient.SubResult.SinConexion, SupabaseClient.refreshSubscription(r.access, r.refresh, r.negId))
        assertEquals(SupabaseClient.ListResult.Error, SupabaseClient.listarTrabajadores(r.access, r.refresh, r.negId))
        assertNull(SupabaseClient.listarPagos(r.access, r.refresh, r.negId, 0, Long.MAX_VALUE))
        Robolectric.buildActivity(MainActivity::class.java).setup()
        Thread.sleep(300)
        esperar { true }
        // Unlike the rejections above, a failed connection leaves the session in place.
        assertTrue(Session.isLoggedIn(app))
    }
}
