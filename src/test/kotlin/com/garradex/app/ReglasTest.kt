/*
 * Tests the rules behind announcements: parsing payment notifications and building the spoken
 * phrase, deciding from the saved session whether to announce, merging cloud and local payments,
 * and trimming the log.
 */
package com.garradex.app

import java.time.LocalDate
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ReglasTest {

    @Test
    fun leeLosAvisosDeYapePlinYBancos() {
        // Here the comma separates thousands, giving 1250.5, and the upper-case name comes back as
        // Juan Perez; in the Plin text 30,50 uses a decimal comma and gives 30.5.
        val yape = PaymentParser.parse("Confirmación de Pago",
            "Yape! JUAN PEREZ te envió un pago por S/ 1,250.50. El cód. de seguridad es: 123")
        assertEquals(listOf("Juan Perez", 1250.5, "123"), listOf(yape.name, yape.amount, yape.codigo))
        val plin = PaymentParser.parse("Plin", "Recibiste S/ 30,50 de Maria Lopez por Plin")
        assertEquals(listOf("Maria Lopez", 30.5, null), listOf(plin.name, plin.amount, plin.codigo))
        assertTrue(PaymentParser.looksLikePayment("Banco", "Te transfirieron S/ 8.00"))
        // An amount alone is not enough, and payment wording without an amount is rejected too.
        assertFalse(PaymentParser.looksLikePayment("Promo", "Gana S/ 10 en tu próxima compra"))
        assertFalse(PaymentParser.looksLikePayment("Yape", "Ana te envió un mensaje"))
        // 1.01 is spoken with singular sol and céntimo; without a name the de part is dropped, and
        // without an amount only recibido follows the source.
        assertEquals("Plin, 1 sol con 1 céntimo de Ana.", PaymentParser.buildSpeech(Payment("Ana", 1.01, ""), "Plin"))
        assertEquals("Transferencia, 20 soles.", PaymentParser.buildSpeech(Payment(null, 20.0, ""), Comun.fuenteHablada("Banco")))
        assertEquals("Yape recibido.", PaymentParser.buildSpeech(Payment(null, null, ""), "Yape"))
    }

    @Test
    fun soloAnunciaConSuscripcionVigenteYVerificadaHaceUnaSemana() {
        val hoy = LocalDate.now()
        Session.save(app, "a", "r", "u", "owner", "n", "h", null, "active", hoy.toString())
        assertTrue(Session.canAnnounce(app))
        assertEquals("Activa hasta el $hoy", Session.subscriptionLabel(app))
        val sesion = app.getSharedPreferences("garradex_session", 0)
        // last_check is stored in epoch days: a check 7 days old still allows announcing, one 8
        // days old does not.
        sesion.edit().putLong("last_check", hoy.toEpochDay() - 7).commit()
        assertTrue(Session.canAnnounce(app))
        sesion.edit().putLong("last_check", hoy.toEpochDay() - 8).commit()
        assertFalse(Session.canAnnounce(app))
        Session.updateSubscription(app, null, null, "active", hoy.minusDays(1).toString())
        assertFalse(Session.canAnnounce(app))
        assertEquals("Suscripción vencida el ${hoy.minusDays(1)}", Session.subscriptionLabel(app))
        Session.updateSubscription(app, null, null, "active", null)
        assertFalse(Session.canAnnounce(app))
        Session.updateSubscription(app, null, null, "inactive", hoy.plusDays(9).toString())
        assertFalse(Session.canAnnounce(app))
        // The null arguments to updateSubscription leave the saved access token as it was.
        assertEquals("a", Session.getAccessToken(app))
        Session.clear(app)
        assertEquals("Sin sesión", Session.subscriptionLabel(app))
    }

    @Test
    fun uneNubeYCelularSinRepetirElMismoPago() {
        val t = 1_000_000L
        val nube = listOf(PaymentRecord(t, "Yape", "Ana", 10.0))
        val local = listOf(
            PaymentRecord(t + 179_000, "Yape", null, 10.0),
            PaymentRecord(t + 181_000, "Yape", null, 10.0),
            PaymentRecord(t, "Plin", null, 10.0),
            PaymentRecord(t + 1, "Yape", null, 10.01),
        )
        // The local Yape 10.0 at 179 s matches the cloud one and is dropped; the one at 181 s, the
        // Plin and the 10.01 stay, newest first.
        assertEquals(listOf(t + 181_000, t + 1, t, t), PaymentStore.combinar(nube, local).map { it.time })
    }

    @Test
    fun laBitacoraGuardaLasQuinceMasRecientes() {
        // Of 17 lines, the 15 newest are kept, newest first, so línea 0 and línea 1 are gone.
        repeat(17) { Prefs.appendLog(app, "línea $it") }
        val lineas = Prefs.getLog(app).split("\n")
        assertEquals(15, lineas.size)
        assertEquals("línea 16", lineas.first())
        assertEquals("línea 2", lineas.last())
    }
}
