/*
 * Shared helpers used by the screens: they check notification-listener access, format amounts and
 * times, build the history rows and show the payment detail dialog. Nothing is stored in the
 * object, so every call reads only its arguments, the Context and the stores it names. filaPago
 * fills each row through nombreFuente, cuando and soles, and its click opens mostrarDetalle with
 * the same record. probarVoz makes a fixed sample payment, turns it into a phrase with
 * PaymentParser and passes it to SpeechManager with the repeat count, delay and volume saved in
 * Prefs.
 */
package com.garradex.app

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.core.app.NotificationManagerCompat
import com.garradex.app.databinding.ItemPagoBinding
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * Funciones que comparten las pantallas: cómo se ve una fila del historial, cómo se cuenta
 * el tiempo y qué dice la voz de prueba.
 */
object Comun {

    /** ¿Garradex tiene permiso para leer las notificaciones de este celular? */
    fun tieneAccesoNotificaciones(ctx: Context) =
        NotificationManagerCompat.getEnabledListenerPackages(ctx).contains(ctx.packageName)

    /** Salta a los ajustes del celular para dar el permiso de Acceso a notificaciones. */
    fun abrirAjustesNotificaciones(ctx: Context) {
        // Opens the system list of notification listeners, where the user grants the access that
        // tieneAccesoNotificaciones checks by looking for this package name.
        ctx.startActivity(Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS))
    }

    /** Cómo se dice el medio de pago en voz alta: "Banco" se dice "Transferencia". */
    fun fuenteHablada(source: String) = if (source == "Banco") "Transferencia" else source

    /** Nombre del medio para mostrar en el historial. Para transferencia, el banco que mandó. */
    fun nombreFuente(r: PaymentRecord) =
        if (r.source == "Banco") "Transferencia" + (r.app?.let { " · $it" } ?: "") else r.source

    /**
     * Con qué nombre se reconoce la cuenta de este celular: el nombre del negocio tal como se
     * escribió, si corresponde al usuario guardado; si no, el usuario.
     */
    fun nombreParaEntrar(ctx: Context): String {
        // With no stored handle this becomes an empty string, and that empty string is what gets
        // returned unless a saved name matches it.
        val handle = Session.getNegocioHandle(ctx) ?: ""
        val guardado = Session.getNegocioNombre(ctx)
        // The typed name is used only when normalizing it gives back exactly the stored handle; a
        // missing saved name or any mismatch falls back to the handle.
        return if (guardado != null && SupabaseClient.normalizarNegocio(guardado) == handle) guardado else handle
    }

    /** Copia el usuario del negocio al portapapeles y lo avisa; si falla, no hace nada. */
    fun copiarNegocio(ctx: Context, handle: String) {
        // runCatching swallows any exception, such as a failed clipboard cast, so in that case no
        // toast appears.
        runCatching {
            val cm = ctx.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            cm.setPrimaryClip(ClipData.newPlainText("Negocio", handle))
            Toast.makeText(ctx, "Copiado: $handle", Toast.LENGTH_SHORT).show()
        }
    }

    /** El monto con la marca "S/" y dos decimales. */
    fun soles(v: Double) = "S/ %.2f".format(Locale.US, v)

    /** Prueba la voz usando exactamente la misma frase de siempre. */
    fun probarVoz(ctx: Context) {
        val p = Payment("Juan Pérez", 50.00, "")
        // A stored volume of zero or less is replaced by full volume 1f, so the test phrase can
        // always be heard.
        SpeechManager.speak(
            PaymentParser.buildSpeech(p, "Yape"),
            Prefs.getRepeatCount(ctx),
            Prefs.getRepeatDelayMs(ctx),
            if (Prefs.getVoiceVolume(ctx) > 0f) Prefs.getVoiceVolume(ctx) else 1f
        )
    }

    /** Cuánto tiempo hace, sin segundos: ahora / hace 5 min / hoy, 19:12 / ayer, 19:12 / 12/07, 19:12 */
    fun cuando(t: Long): String {
        val ahora = System.currentTimeMillis()
        // Integer division truncates: 59 seconds gives 0 and "ahora", while 90 seconds gives 1 and
        // "hace 1 min". A time in the future gives a negative value, which also reads "ahora".
        val min = (ahora - t) / 60_000
        val hoy = PaymentStore.startOfDay(ahora)
        val hora = SimpleDateFormat("HH:mm", Locale.getDefault()).format(t)
        return when {
            min < 1 -> "ahora"
            min < 60 -> "hace $min min"
            // The relative branches are checked first, so anything under an hour reads "hace N
            // min" even across midnight. For example, 23:50 seen at 00:20 shows "hace 30 min".
            t >= hoy -> "hoy, $hora"
            t >= PaymentStore.plusDays(hoy, -1) -> "ayer, $hora"
            else -> SimpleDateFormat("dd/MM, HH:mm", Locale.getDefault()).format(t)
        }
    }

    /** Crea la vista de una fila del historial a partir del pago. */
    fun filaPago(inflater: LayoutInflater, parent: ViewGroup, r: PaymentRecord): View {
        val b = ItemPagoBinding.inflate(inflater, parent, false)
        val ctx = parent.context
        // Any source other than "Plin" or "Banco" gets the "Y" avatar in lavender and violet.
        when (r.source) {
            "Plin" -> {
                b.txtAvatar.text = "P"
                b.txtAvatar.setBackgroundResource(R.drawable.bg_circle_plin)
                b.txtAvatar.setTextColor(ctx.getColor(R.color.plin))
            }
            "Banco" -> {
                b.txtAvatar.text = "B"
                b.txtAvatar.setBackgroundResource(R.drawable.bg_circle_banco)
                b.txtAvatar.setTextColor(ctx.getColor(R.color.ambar))
            }
            else -> {
                b.txtAvatar.text = "Y"
                b.txtAvatar.setBackgroundResource(R.drawable.bg_circle_lavanda)
                b.txtAvatar.setTextColor(ctx.getColor(R.color.violeta))
            }
        }
        b.txtNombre.text = r.name ?: "Sin nombre"
        // The security code is appended only when the record has one, so rows without it end right
        // after the time.
        val cod = r.codigo?.let { " · Cód. $it" } ?: ""
        b.txtDetalle.text = "${nombreFuente(r)} · ${cuando(r.time)}$cod"
        b.txtMonto.text = soles(r.amount)
        b.root.setOnClickListener { mostrarDetalle(ctx, r) }
        return b.root
    }

    /** Muestra un pago entero: todo lo que se sacó de la notificación. */
    fun mostrarDetalle(ctx: Context, r: PaymentRecord) {
        // The fixed es-PE locale keeps the weekday name in Spanish whatever the device language.
        val fecha = SimpleDateFormat("EEEE dd/MM/yyyy, HH:mm:ss", Locale("es", "PE")).format(r.time)
        val lineas = mutableListOf(
            "De: ${r.name ?: "Sin nombre"}",
            "Monto: ${soles(r.amount)}",
            "Medio: ${nombreFuente(r)}"
        )
        r.app?.let { lineas.add("App: $it") }
        lineas.add("Código de seguridad: ${r.codigo ?: "no vino en el aviso"}")
        lineas.add("Llegó: $fecha")
        // The leading newline puts a blank line between the extracted fields and the raw
        // notification text.
        r.texto?.let { lineas.add("\nAviso original:\n$it") }
        MaterialAlertDialogBuilder(ctx)
            .setTitle(soles(r.amount))
            .setMessage(lineas.joinToString("\n"))
            .setPositiveButton("Cerrar", null)
            .show()
    }

    /** Una línea fina lila entre las filas que se apilan a mano. */
    fun separador(ctx: Context) = View(ctx).apply {
        // Converts 1dp into pixels and keeps at least 1px, so at density 0.75 the height becomes 0
        // and is raised to 1.
        layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            (1 * ctx.resources.displayMetrics.density).toInt().coerceAtLeast(1)
        )
        setBackgroundColor(ctx.getColor(R.color.lavanda))
    }
}
