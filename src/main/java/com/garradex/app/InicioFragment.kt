/*
 * Builds the home screen: the business name, the role, a status banner, today's totals and the
 * first five payments of the week. refrescar repaints everything from session, prefs and stored
 * payments, and merges them with the cloud week in nube once cargarNube's background request
 * answers. Between onStart and onStop, changes to the local payment store trigger a repaint and a
 * new cloud request. Between onResume and onPause, a main-looper handler repaints the live pill
 * every four seconds. Every painter returns early when the binding is null, so replies and ticks
 * that arrive after the view is gone do nothing.
 */
package com.garradex.app

import android.content.SharedPreferences
import android.content.res.ColorStateList
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import androidx.core.widget.ImageViewCompat
import androidx.fragment.app.Fragment
import com.garradex.app.databinding.FragmentInicioBinding
import kotlin.concurrent.thread

class InicioFragment : Fragment(R.layout.fragment_inicio), Refrescable {

    /**
     * Set in onViewCreated and cleared in onDestroyView; late callbacks check it instead of
     * touching a dead view.
     */
    private var _b: FragmentInicioBinding? = null

    /** Pagos leídos de la nube; null hasta que llega la primera respuesta. */
    private var nube: List<PaymentRecord>? = null

    /** Número de petición: una respuesta vieja no debe tapar una más nueva. */
    private var pedido = 0

    /** Cuando cambia la lista local, repintamos y volvemos a preguntar a la nube. */
    private val alCambiarPagos = SharedPreferences.OnSharedPreferenceChangeListener { _, _ ->
        view?.post {
            // Local data is painted first; the cloud reply later replaces nube and repaints again.
            refrescar()
            cargarNube()
        }
    }
    /**
     * Bound to the main looper, so tic touches views on the UI thread.
     */
    private val reloj = Handler(Looper.getMainLooper())
    /**
     * Reschedules itself every 4000 ms until onPause removes it; onResume posts it again to
     * restart the chain.
     */
    private val tic = object : Runnable {
        override fun run() {
            pintarVivo()
            reloj.postDelayed(this, 4000)
        }
    }

    /**
     * requireActivity throws when detached, and the cast throws if the host is not MainActivity.
     */
    private val main get() = requireActivity() as MainActivity

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val b = FragmentInicioBinding.bind(view)
        _b = b
        val ctx = requireContext()

        // The role is checked once per view: the owner gets the on/off switch, a worker gets the
        // live label instead.
        if (main.esDueno) {
            b.switchEnabled.visibility = View.VISIBLE
            b.txtEnVivo.visibility = View.GONE
            b.switchEnabled.isChecked = Prefs.getEnabled(ctx)
            // Toggling asks the activity to switch the system, then repaints so the banner matches
            // the new state.
            b.switchEnabled.setOnCheckedChangeListener { _, on ->
                main.cambiarSistema(on)
                refrescar()
            }
        } else {
            b.switchEnabled.visibility = View.GONE
            b.txtEnVivo.visibility = View.VISIBLE
        }

        b.btnProbarVoz.setOnClickListener { Comun.probarVoz(ctx) }
        b.btnVerTodos.setOnClickListener { main.irA(R.id.nav_historial) }
    }

    override fun onStart() {
        super.onStart()
        // Registered only while started; onStop removes the same listener instance.
        PaymentStore.escuchar(requireContext(), alCambiarPagos)
    }

    override fun onStop() {
        super.onStop()
        PaymentStore.dejarDeEscuchar(requireContext(), alCambiarPagos)
    }

    override fun onResume() {
        super.onResume()
        // Paints local data at once, asks the cloud for fresher data, and starts the tick.
        refrescar()
        cargarNube()
        reloj.post(tic)
    }

    override fun onPause() {
        super.onPause()
        reloj.removeCallbacks(tic)
    }

    /**
     * Lee de la nube los pagos de la semana del negocio. Sin sesión no hace
     * nada, y se muestra lo guardado en el celular.
     */
    private fun cargarNube() {
        // Returns silently when detached or when any session value is missing, so nube keeps
        // whatever it already held.
        val app = context?.applicationContext ?: return
        val tokenA = Session.getAccessToken(app) ?: return
        val tokenR = Session.getRefreshToken(app) ?: return
        val negocio = Session.getNegocioId(app) ?: return
        val hoy = PaymentStore.startOfDay(System.currentTimeMillis())
        // Each call takes a new number, which its reply must still match when it lands.
        val miPedido = ++pedido

        // The request covers seven days: from the start of six days ago up to the start of
        // tomorrow. If today starts at day D, the range is D-6 to D+1.
        thread {
            // La semana incluye el día de hoy.
            val r = SupabaseClient.listarPagos(
                tokenA, tokenR, negocio,
                PaymentStore.plusDays(hoy, -6),
                PaymentStore.plusDays(hoy, 1)
            )
            // Renewed tokens are saved through the application context, so they are kept even if
            // the view is already gone.
            r?.access?.let { Session.setAccessToken(app, it) }
            r?.refresh?.let { Session.setRefreshToken(app, it) }
            // If the fragment has no activity by then, the reply is dropped.
            activity?.runOnUiThread {
                // A reply is ignored when a newer request has started or the view was destroyed.
                // If requests 3 and 4 overlap, 3's late reply is skipped.
                if (miPedido != pedido || _b == null) return@runOnUiThread
                // A null result keeps the previous nube and the screen as it is.
                if (r != null) {
                    nube = r.items
                    refrescar()
                }
            }
        }
    }

    /** ¿Hay alguien escuchando de verdad ahora mismo? Se actualiza cada pocos segundos. */
    private fun pintarVivo() {
        val b = _b ?: return
        val ctx = context ?: return
        // The pill is only for a worker whose subscription can announce.
        if (main.esDueno || !Session.canAnnounce(ctx)) {
            b.txtVivo.visibility = View.GONE
            return
        }
        b.txtVivo.visibility = View.VISIBLE
        // Re-read on every tick, so the pill follows the connection without any other trigger.
        if (RealtimeClient.conectado) {
            b.txtVivo.text = "● En vivo"
            b.txtVivo.setTextColor(ctx.getColor(R.color.verde))
            b.txtVivo.setBackgroundResource(R.drawable.bg_pill_verde)
        } else {
            b.txtVivo.text = "Conectando…"
            b.txtVivo.setTextColor(ctx.getColor(R.color.ambar))
            b.txtVivo.setBackgroundResource(R.drawable.bg_banner_warn)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the binding here is what makes the other methods stop painting.
        _b = null
    }

    override fun refrescar() {
        val b = _b ?: return
        val ctx = context ?: return
        val esDueno = main.esDueno
        val negocioNombre = Session.getNegocioNombre(ctx) ?: "Mi negocio"

        b.txtNegocio.text = negocioNombre
        b.txtQuien.text = if (esDueno) "Dueño" else "Trabajador"
        b.txtHandle.visibility = View.GONE

        // The status card and today's box are owner-only.
        b.tarjetaEstado.visibility = if (esDueno) View.VISIBLE else View.GONE
        b.cajaHoy.visibility = if (esDueno) View.VISIBLE else View.GONE
        pintarVivo()

        // ── Estado de arriba ──
        val puedeAvisar = Session.canAnnounce(ctx)
        val permiso = Comun.tieneAccesoNotificaciones(ctx)

        // Hidden first, so only the missing-permission branch shows it.
        b.btnBanner.visibility = View.GONE
        // The first true branch wins. An inactive subscription overrides everything, a worker
        // never reaches the switch or permission checks, and for the owner "off" is shown before
        // "missing permission".
        when {
            !puedeAvisar -> {
                b.txtEstadoTitulo.text = "Suscripción inactiva"
                b.txtEstadoSub.text = Session.subscriptionLabel(ctx)
                aviso(R.drawable.bg_banner_bad, R.drawable.ic_warning, R.color.rojo,
                    "Tu suscripción no está activa",
                    "${Session.subscriptionLabel(ctx)}. Escríbenos para renovarla.")
            }
            !esDueno -> {
                b.txtEstadoTitulo.text = "Recibiendo en vivo"
                b.txtEstadoSub.text = "Te llegan los pagos de $negocioNombre"
                if (Prefs.getVoiceMuted(ctx)) {
                    aviso(R.drawable.bg_banner_ok, R.drawable.ic_volume, R.color.violeta,
                        "Voz silenciada", "Los pagos se siguen guardando. Puedes activarla en Ajustes.")
                } else {
                    aviso(R.drawable.bg_banner_ok, R.drawable.ic_bolt, R.color.violeta,
                        "¡Todo en orden!", "Te avisaremos por voz cada pago que llegue.")
                }
            }
            !Prefs.getEnabled(ctx) -> {
                b.txtEstadoTitulo.text = "Sistema apagado"
                b.txtEstadoSub.text = "No se anuncian ni se reparten pagos"
                aviso(R.drawable.bg_banner_warn, R.drawable.ic_warning, R.color.ambar,
                    "El sistema está apagado", "Préndelo arriba para escuchar tus pagos.")
            }
            !permiso -> {
                b.txtEstadoTitulo.text = "Sistema activo"
                b.txtEstadoSub.text = "Falta un permiso"
                aviso(R.drawable.bg_banner_warn, R.drawable.ic_warning, R.color.ambar,
                    "Falta el permiso de notificaciones", "Sin él no podemos escuchar tus pagos.")
                b.btnBanner.visibility = View.VISIBLE
                // The listener is set again on every refresh and replaces the previous one.
                b.btnBanner.setOnClickListener { Comun.abrirAjustesNotificaciones(ctx) }
            }
            else -> {
                b.txtEstadoTitulo.text = "Sistema activo"
                // Banks are mentioned only when at least one bank package is configured.
                b.txtEstadoSub.text = if (Prefs.getBancoPackages(ctx).isEmpty()) {
                    "Escuchando Yape y Plin"
                } else {
                    "Escuchando Yape, Plin y bancos"
                }
                if (Prefs.getVoiceMuted(ctx)) {
                    aviso(R.drawable.bg_banner_ok, R.drawable.ic_volume, R.color.violeta,
                        "Voz silenciada en este celular", "Tu equipo sigue recibiendo los pagos.")
                } else {
                    aviso(R.drawable.bg_banner_ok, R.drawable.ic_bolt, R.color.violeta,
                        "¡Todo en orden!", "Tus pagos se anuncian por voz y llegan a tu equipo.")
                }
            }
        }

        // Sincronizar el switch sin disparar el listener.
        if (esDueno && b.switchEnabled.isChecked != Prefs.getEnabled(ctx)) {
            // The listener is detached first. Otherwise setting isChecked would call
            // cambiarSistema again and re-enter refrescar.
            b.switchEnabled.setOnCheckedChangeListener(null)
            b.switchEnabled.isChecked = Prefs.getEnabled(ctx)
            // The same handler as in onViewCreated is put back after the silent sync.
            b.switchEnabled.setOnCheckedChangeListener { _, on -> main.cambiarSistema(on); refrescar() }
        }

        // ── Totales del día ──
        // Con datos de la nube se combinan con los de la semana del celular;
        // sin ellos se usan todos los pagos guardados en el celular.
        val inicioHoy = PaymentStore.startOfDay(System.currentTimeMillis())
        // Uses the same seven-day window as the cloud request.
        val capturados = PaymentStore.inRange(ctx, PaymentStore.plusDays(inicioHoy, -6), PaymentStore.plusDays(inicioHoy, 1))
        // With cloud data, it is combined with the local week; before any reply, all locally
        // stored payments are used.
        val semana = nube?.let { PaymentStore.combinar(it, capturados) }
            ?: PaymentStore.combinar(emptyList(), PaymentStore.all(ctx))
        // Only a lower bound is applied: anything at or after today's midnight counts as today.
        val deHoy = semana.filter { it.time >= inicioHoy }
        val total = deHoy.sumOf { it.amount }
        b.txtHoyTotal.text = Comun.soles(total)
        b.txtHoyDetalle.text = if (deHoy.isEmpty()) {
            "Aún no hay pagos hoy"
        } else {
            // Sources are matched by exact string. Other sources are added to the total but not to
            // the breakdown.
            val y = deHoy.filter { it.source == "Yape" }.sumOf { it.amount }
            val p = deHoy.filter { it.source == "Plin" }.sumOf { it.amount }
            val bb = deHoy.filter { it.source == "Banco" }.sumOf { it.amount }
            val n = if (deHoy.size == 1) "1 pago" else "${deHoy.size} pagos"
            "$n · Yape ${Comun.soles(y)} · Plin ${Comun.soles(p)}" + (if (bb > 0.0) " · Bancos ${Comun.soles(bb)}" else "")
        }

        // ── Últimos pagos ──
        val recientes = semana.take(5)
        // Old rows are cleared because refrescar runs many times on the same view.
        b.listaPagos.removeAllViews()
        b.txtSinPagos.visibility = if (recientes.isEmpty()) View.VISIBLE else View.GONE
        // A separator goes only before rows after the first, so n rows get n-1 separators.
        recientes.forEachIndexed { i, p ->
            if (i > 0) b.listaPagos.addView(Comun.separador(ctx))
            b.listaPagos.addView(Comun.filaPago(layoutInflater, b.listaPagos, p))
        }
    }

    /**
     * Paints the shared banner. color is a color resource, resolved to a tint for the icon;
     * nothing happens without a view.
     */
    private fun aviso(fondo: Int, icono: Int, color: Int, titulo: String, sub: String) {
        val b = _b ?: return
        b.banner.setBackgroundResource(fondo)
        b.imgBanner.setImageResource(icono)
        ImageViewCompat.setImageTintList(b.imgBanner, ColorStateList.valueOf(requireContext().getColor(color)))
        b.txtBannerTitulo.text = titulo
        b.txtBannerSub.text = sub
    }
}
