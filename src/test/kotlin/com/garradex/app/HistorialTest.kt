/*
 * Tests the history tab, which merges payments kept on the phone by PaymentStore with those in the
 * backend for a period, sums them by source, and lets the user search, page and clear them. It
 * also tests the helpers periodo and coincide directly. hoy is the start of the current local day,
 * and every test time is built from it with dia.
 */
package com.garradex.app

import android.content.DialogInterface
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.google.android.material.chip.Chip
import com.google.android.material.datepicker.DateSelector
import com.google.android.material.datepicker.MaterialDatePicker
import java.util.Calendar
import java.util.TimeZone
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class HistorialTest {
    @get:Rule val backend = Backend()

    private val hoy = PaymentStore.startOfDay(System.currentTimeMillis())
    /**
     * dia(n, minutos) is n days before hoy plus that many minutes, e.g. dia(1) = start of
     * yesterday + 600 × 60000 ms, yesterday at 10:00; dia(d, 601) is one minute later.
     */
    private fun dia(n: Int, minutos: Int = 600) = PaymentStore.plusDays(hoy, -n) + minutos * 60_000L

    private fun abrir(): MainActivity {
        val a = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        a.irA(R.id.nav_historial)
        esperar { a.findViewById<View>(R.id.txtTotal) != null }
        return a
    }

    private fun MainActivity.texto(id: Int) = vista<TextView>(id).text.toString()
    private fun MainActivity.filas() = vista<LinearLayout>(R.id.listContainer).let { l ->
        (0 until l.childCount).map { l.getChildAt(it) }.filterIsInstance<LinearLayout>()
    }

    @Test
    fun cadaPeriodoUneLoDelCelularConLaNubeYSumaPorMedio() {
        val r = sesionDueno()
        for ((d, fuente, monto) in listOf(Triple(0, "Yape", 10.0), Triple(0, "Plin", 20.0), Triple(1, "Banco", 30.0), Triple(5, "Yape", 40.0)))
            PaymentStore.add(app, PaymentRecord(dia(d), fuente, "Cliente $monto", monto))
        // only in the cloud, and one that both have: it counts once
        for ((d, fuente, monto) in listOf(Triple(0, "Plin", 15.0), Triple(2, "Yape", 5.0), Triple(0, "Yape", 10.0)))
            // The shared Yape 10.0 from today sits in the cloud a minute later than the phone's
            // copy and still merges.
            SupabaseClient.insertarPago(r.access, r.refresh, r.negId, fuente, "Rosa Díaz", monto,
                Uploader.Extra(null, null, null, dia(d, 601), "h$d$monto"))
        val a = abrir()
        // Today: phone Yape 10 and Plin 20, plus cloud Plin 15, gives 45 with Plin 35. Three days
        // adds Banco 30 (yesterday) and cloud Yape 5 (two days ago) for 80. Seven days adds Yape
        // 40 from five days ago for 120.
        val casos = listOf(
            R.id.chipHoy to listOf("S/ 45.00", "3 pagos", "Yape S/ 10.00", "Plin S/ 35.00", "Bancos S/ 0.00"),
            R.id.chipAyer to listOf("S/ 30.00", "1 pago", "Yape S/ 0.00", "Plin S/ 0.00", "Bancos S/ 30.00"),
            R.id.chip3dias to listOf("S/ 80.00", "5 pagos", "Yape S/ 15.00", "Plin S/ 35.00", "Bancos S/ 30.00"),
            R.id.chip7dias to listOf("S/ 120.00", "6 pagos", "Yape S/ 55.00", "Plin S/ 35.00", "Bancos S/ 30.00"),
        )
        for ((chip, esperado) in casos) {
            a.vista<Chip>(chip).performClick()
            // Waits for the count because the merged totals land only after the cloud reply.
            esperar { a.texto(R.id.txtCantidad) == esperado[1] }
            assertEquals(esperado, listOf(R.id.txtTotal, R.id.txtCantidad, R.id.txtYape, R.id.txtPlin, R.id.txtBanco).map { a.texto(it) })
            assertEquals(esperado[1].substringBefore(" ").toInt(), a.filas().size)
        }

        // a picked range: from five days ago to yesterday
        a.vista<View>(R.id.btnCalendario).performClick()
        esperar { true }
        // The picker lives in HistorialFragment's child fragment manager under the tag "rango".
        val picker = a.supportFragmentManager.fragments.first { it is HistorialFragment }
            .childFragmentManager.findFragmentByTag("rango") as MaterialDatePicker<*>
        // The first select sets the range start and the second its end, as two taps on the
        // calendar do.
        val selector = MaterialDatePicker::class.java.getDeclaredField("dateSelector").apply { isAccessible = true }.get(picker) as DateSelector<*>
        for (d in listOf(5, 1)) {
            val local = Calendar.getInstance().apply { timeInMillis = dia(d) }
            // The picker's selections are UTC midnights, so the local calendar date of dia(d) is
            // rebuilt at 00:00 UTC.
            selector.select(Calendar.getInstance(TimeZone.getTimeZone("UTC")).apply {
                clear(); set(local.get(Calendar.YEAR), local.get(Calendar.MONTH), local.get(Calendar.DAY_OF_MONTH))
            }.timeInMillis)
        }
        picker.requireView().vista<View>(com.google.android.material.R.id.confirm_button).performClick()
        // From five days ago to yesterday: Yape 40, Yape 5 and Banco 30 make 3 payments and S/ 75,
        // and today is left out.
        esperar { a.texto(R.id.txtCantidad) == "3 pagos" }
        assertTrue(a.vista<Chip>(R.id.chipRango).isChecked)
        assertEquals("S/ 75.00", a.texto(R.id.txtTotal))

        // search: by name, and a search with no match says so
        a.vista<Chip>(R.id.chip7dias).performClick()
        esperar { a.texto(R.id.txtCantidad) == "6 pagos" }
        a.vista<EditText>(R.id.inBuscar).setText("rosa")
        // Within seven days, the three cloud payments share the payer "Rosa Díaz", including the
        // one merged with a phone record. The result is read without waiting, so the filter
        // applies as the text changes.
        assertEquals("3 pagos encontrados", a.texto(R.id.txtResultado))
        assertEquals(3, a.filas().size)
        a.vista<EditText>(R.id.inBuscar).setText("zzz")
        assertEquals("Ningún pago coincide con “zzz”", a.texto(R.id.txtResultado))
        assertEquals(0, a.filas().size)
    }

    @Test
    fun verMasYBorrarElHistorialDelCelular() {
        sesionDueno()
        // Twenty-five phone payments today, one minute apart, for amounts 1 to 25.
        repeat(25) { PaymentStore.add(app, PaymentRecord(dia(0, it), "Yape", "Cliente $it", 1.0 + it)) }
        val a = abrir()
        esperar { true }
        // The list shows 20 at first, and Ver más shows the other 5 and then hides itself.
        assertEquals(20, a.filas().size)
        a.vista<View>(R.id.btnVerMas).performClick()
        assertEquals(25, a.filas().size)
        assertEquals(View.GONE, a.vista<View>(R.id.btnVerMas).visibility)

        a.vista<View>(R.id.btnClearAll).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        esperar { a.filas().isEmpty() }
        assertTrue(PaymentStore.all(app).isEmpty())
        assertEquals(View.VISIBLE, a.vista<View>(R.id.txtEmpty).visibility)
    }

    @Test
    fun limitesDeCadaPeriodo() {
        // ahora is today at 13:00.
        val ahora = dia(0, 13 * 60)
        val manana = PaymentStore.plusDays(hoy, 1)
        // Each pair is a start and an end, both day starts, with the end excluded: Ayer runs from
        // yesterday to today, three days starts two days back and seven days six days back.
        assertEquals(hoy to manana, HistorialFragment.periodo(R.id.chipHoy, ahora, null))
        assertEquals(PaymentStore.plusDays(hoy, -1) to hoy, HistorialFragment.periodo(R.id.chipAyer, ahora, null))
        assertEquals(PaymentStore.plusDays(hoy, -2) to manana, HistorialFragment.periodo(R.id.chip3dias, ahora, null))
        assertEquals(PaymentStore.plusDays(hoy, -6) to manana, HistorialFragment.periodo(R.id.chip7dias, ahora, null))
        // a range keeps both of its days whole, whatever hour it was given with
        assertEquals(PaymentStore.plusDays(hoy, -4) to PaymentStore.plusDays(hoy, -1),
            HistorialFragment.periodo(R.id.chipRango, ahora, dia(4, 900) to dia(2, 5)))
        // Above, 15:00 four days ago to 00:05 two days ago became the start of day −4 to the start
        // of day −1, the day after the last one. With chipRango but no range picked, periodo falls
        // back to today.
        assertEquals(hoy to manana, HistorialFragment.periodo(R.id.chipRango, ahora, null))
    }

    @Test
    fun reglaDeBusqueda() {
        val p = PaymentRecord(0, "Yape", "Juan Pérez", 50.5, codigo = "482")
        // The empty query matches. The name matches ignoring case, the amount matches as "50",
        // "50.5" or "50,50", and the code matches from its start "48".
        for (q in listOf("", "juan", "PÉREZ", "50", "50.5", "50,50", "48"))
            assertTrue(q, HistorialFragment.coincide(p, q))
        // "0.5" fails though it appears inside "50.5", so the amount is not matched as a plain
        // substring.
        for (q in listOf("ana", "51", "0.5", "999"))
            assertFalse(q, HistorialFragment.coincide(p, q))
        assertFalse(HistorialFragment.coincide(p.copy(name = null, codigo = null), "juan"))
    }
}
