/*
 * Builds the history tab: a period chosen with the chips or a picked date range, the period's
 * totals by source, a search over name, amount and security code, and the matching rows a page at
 * a time. pintar repaints everything from the payments kept on the phone for the period, merged
 * with the cloud ones in nube once cargarNube's background request answers. Between onStart and
 * onStop, changes to the local payment store trigger a repaint and a new cloud request. Every
 * painter returns early when the binding is null, so late replies do nothing.
 */
package com.garradex.app

import android.content.SharedPreferences
import android.os.Bundle
import android.view.View
import androidx.core.widget.doAfterTextChanged
import androidx.fragment.app.Fragment
import com.garradex.app.databinding.FragmentHistorialBinding
import com.google.android.material.datepicker.MaterialDatePicker
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import java.util.TimeZone
import kotlin.concurrent.thread

class HistorialFragment : Fragment(R.layout.fragment_historial), Refrescable {

    private var _b: FragmentHistorialBinding? = null

    /** Pagos del periodo leídos de la nube; null hasta que llega la respuesta. */
    private var nube: List<PaymentRecord>? = null

    /** Número de petición: una respuesta vieja no debe tapar una más nueva. */
    private var pedido = 0

    /** El periodo que se muestra: [desde, hasta). */
    private var desde = 0L
    private var hasta = 0L

    /** El rango elegido en el calendario, que chipRango representa. */
    private var rango: kotlin.Pair<Long, Long>? = null

    /** Cuántas filas se muestran; "Ver más" suma otra página. */
    private var mostradas = PAGINA

    private val alCambiarPagos = SharedPreferences.OnSharedPreferenceChangeListener { _, _ ->
        view?.post {
            pintar()
            cargarNube()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val b = FragmentHistorialBinding.bind(view)
        _b = b
        elegirPeriodo(b.chipGroup.checkedChipId)

        b.chipGroup.setOnCheckedStateChangeListener { _, ids ->
            ids.firstOrNull()?.let { elegirPeriodo(it); pintar(); cargarNube() }
        }
        b.btnCalendario.setOnClickListener { abrirCalendario() }
        b.inBuscar.doAfterTextChanged { mostradas = PAGINA; pintar() }
        b.btnVerMas.setOnClickListener { mostradas += PAGINA; pintar() }
        b.btnClearAll.setOnClickListener {
            MaterialAlertDialogBuilder(requireContext())
                .setTitle("Borrar el historial")
                .setMessage("Se borrarán los pagos guardados en este celular. Los de la nube se quedan.")
                .setPositiveButton("Borrar") { _, _ -> PaymentStore.clear(requireContext()) }
                .setNegativeButton("Cancelar", null)
                .show()
        }
    }

    override fun onStart() {
        super.onStart()
        PaymentStore.escuchar(requireContext(), alCambiarPagos)
    }

    override fun onStop() {
        super.onStop()
        PaymentStore.dejarDeEscuchar(requireContext(), alCambiarPagos)
    }

    override fun onResume() {
        super.onResume()
        pintar()
        cargarNube()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _b = null
    }

    override fun refrescar() = pintar()

    /** Fija desde y hasta según el chip; la nube del periodo anterior ya no sirve. */
    private fun elegirPeriodo(chipId: Int) {
        val (d, h) = periodo(chipId, System.currentTimeMillis(), rango)
        desde = d; hasta = h
        nube = null
        mostradas = PAGINA
    }

    private fun abrirCalendario() {
        val picker = MaterialDatePicker.Builder.dateRangePicker()
            .setTitleText("Elige las fechas")
            .build()
        picker.addOnPositiveButtonClickListener { sel ->
            val b = _b ?: return@addOnPositiveButtonClickListener
            val inicio = sel.first ?: return@addOnPositiveButtonClickListener
            rango = deUtc(inicio) to deUtc(sel.second ?: inicio)
            b.chipRango.visibility = View.VISIBLE
            // Checking the chip fires the group listener; if it was checked already, apply by hand.
            if (b.chipRango.isChecked) {
                elegirPeriodo(R.id.chipRango); pintar(); cargarNube()
            } else {
                b.chipRango.isChecked = true
            }
        }
        picker.show(childFragmentManager, "rango")
    }

    private fun cargarNube() {
        val app = context?.applicationContext ?: return
        val tokenA = Session.getAccessToken(app) ?: return
        val tokenR = Session.getRefreshToken(app) ?: return
        val negocio = Session.getNegocioId(app) ?: return
        val miPedido = ++pedido
        val d = desde
        val h = hasta
        thread {
            val r = SupabaseClient.listarPagos(tokenA, tokenR, negocio, d, h)
            r?.access?.let { Session.setAccessToken(app, it) }
            r?.refresh?.let { Session.setRefreshToken(app, it) }
            activity?.runOnUiThread {
                if (miPedido != pedido || _b == null) return@runOnUiThread
                if (r != null) {
                    nube = r.items
                    pintar()
                }
            }
        }
    }

    private fun pintar() {
        val b = _b ?: return
        val ctx = context ?: return
        val fmt = SimpleDateFormat("dd/MM/yyyy", Locale.getDefault())
        val primero = fmt.format(desde)
        val ultimo = fmt.format(hasta - 1)
        b.txtRange.text = if (primero == ultimo) primero else "$primero – $ultimo"

        val local = PaymentStore.inRange(ctx, desde, hasta)
        val pagos = PaymentStore.combinar(nube ?: emptyList(), local)

        // Totals are the whole period's; the search only narrows the list.
        b.txtTotal.text = Comun.soles(pagos.sumOf { it.amount })
        b.txtCantidad.text = if (pagos.size == 1) "1 pago" else "${pagos.size} pagos"
        b.txtYape.text = "Yape ${Comun.soles(pagos.filter { it.source == "Yape" }.sumOf { it.amount })}"
        b.txtPlin.text = "Plin ${Comun.soles(pagos.filter { it.source == "Plin" }.sumOf { it.amount })}"
        b.txtBanco.text = "Bancos ${Comun.soles(pagos.filter { it.source == "Banco" }.sumOf { it.amount })}"
        b.txtEmpty.visibility = if (pagos.isEmpty()) View.VISIBLE else View.GONE

        val q = b.inBuscar.text?.toString()?.trim().orEmpty()
        val hallados = pagos.filter { coincide(it, q) }
        if (q.isEmpty() || pagos.isEmpty()) {
            b.txtResultado.visibility = View.GONE
        } else {
            b.txtResultado.visibility = View.VISIBLE
            b.txtResultado.text = when (hallados.size) {
                0 -> "Ningún pago coincide con “$q”"
                1 -> "1 pago encontrado"
                else -> "${hallados.size} pagos encontrados"
            }
        }

        b.listContainer.removeAllViews()
        hallados.take(mostradas).forEachIndexed { i, p ->
            if (i > 0) b.listContainer.addView(Comun.separador(ctx))
            b.listContainer.addView(Comun.filaPago(layoutInflater, b.listContainer, p))
        }
        b.btnVerMas.visibility = if (hallados.size > mostradas) View.VISIBLE else View.GONE
    }

    companion object {
        private const val PAGINA = 20

        /**
         * [desde, hasta) de un chip en hora local: hoy, ayer, los últimos 3 o 7 días contando hoy,
         * o el rango elegido, con sus dos días enteros.
         */
        internal fun periodo(chipId: Int, ahora: Long, rango: kotlin.Pair<Long, Long>?): kotlin.Pair<Long, Long> {
            val hoy = PaymentStore.startOfDay(ahora)
            val manana = PaymentStore.plusDays(hoy, 1)
            return when (chipId) {
                R.id.chipAyer -> PaymentStore.plusDays(hoy, -1) to hoy
                R.id.chip3dias -> PaymentStore.plusDays(hoy, -2) to manana
                R.id.chip7dias -> PaymentStore.plusDays(hoy, -6) to manana
                R.id.chipRango -> rango?.let {
                    PaymentStore.startOfDay(it.first) to PaymentStore.plusDays(PaymentStore.startOfDay(it.second), 1)
                } ?: (hoy to manana)
                else -> hoy to manana
            }
        }

        /** ¿El pago coincide con lo buscado? Por nombre, por monto (50, 50.5, 50,50) o por código. */
        internal fun coincide(r: PaymentRecord, q: String): Boolean {
            if (q.isEmpty()) return true
            val monto = String.format(Locale.US, "%.2f", r.amount)
            return r.name?.contains(q, ignoreCase = true) == true ||
                monto.startsWith(q.replace(',', '.')) ||
                r.codigo?.contains(q) == true
        }

        /** El calendario trabaja con la medianoche UTC de cada fecha; la app, con la local. */
        private fun deUtc(utc: Long): Long {
            val u = Calendar.getInstance(TimeZone.getTimeZone("UTC")).apply { timeInMillis = utc }
            return Calendar.getInstance().apply {
                clear()
                set(u.get(Calendar.YEAR), u.get(Calendar.MONTH), u.get(Calendar.DAY_OF_MONTH))
            }.timeInMillis
        }
    }
}
