/*
 * Settings screen that shows or hides its cards by whether the owner or a worker is using it. It
 * loads every control from Prefs and writes each change straight back, so no separate save step is
 * needed. refrescar fills in the status texts: account, login name, permission, recognised apps,
 * chosen voice and payment log. It runs on resume and after actions that change those values. The
 * binding lives in _b between onViewCreated and onDestroyView, and every later update goes through
 * a null check on it.
 */
package com.garradex.app

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import com.garradex.app.databinding.FragmentAjustesBinding
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import java.util.Locale
import kotlin.concurrent.thread
import kotlin.math.roundToInt

class AjustesFragment : Fragment(R.layout.fragment_ajustes), Refrescable {

    /**
     * Set in onViewCreated and cleared in onDestroyView; helpers and background callbacks read it
     * null-safely so they do nothing once the view is gone.
     */
    private var _b: FragmentAjustesBinding? = null
    /**
     * Casts the host activity, so this fragment only works inside MainActivity.
     */
    private val main get() = requireActivity() as MainActivity

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val b = FragmentAjustesBinding.bind(view)
        _b = b
        val ctx = requireContext()
        val esDueno = main.esDueno

        // ── Lo "de la cuenta" es solo del dueño ───────────────────────
        // La persona que trabaja solo escucha los pagos.
        b.grupoPermiso.visibility = if (esDueno) View.VISIBLE else View.GONE
        // Owner-only cards are hidden for workers, and grupoAviso is the opposite, shown only to
        // workers.
        b.cardPlin.visibility = if (esDueno) View.VISIBLE else View.GONE
        b.cardBancos.visibility = if (esDueno) View.VISIBLE else View.GONE
        b.grupoAviso.visibility = if (esDueno) View.GONE else View.VISIBLE
        b.cardRegistro.visibility = if (esDueno) View.VISIBLE else View.GONE
        b.txtMuteNota.visibility = if (esDueno) View.VISIBLE else View.GONE

        // ── Silenciar voz ─────────────────────────────────────────────
        b.switchMute.isChecked = Prefs.getVoiceMuted(ctx)
        b.switchMute.setOnCheckedChangeListener { _, on -> Prefs.setVoiceMuted(ctx, on) }

        // ── Volumen ───────────────────────────────────────────────────
        val volPct = (Prefs.getVoiceVolume(ctx) * 100f / 5f).roundToInt() * 5
        // The stored volume is a 0–1 fraction snapped to 5% steps, e.g. 0.73 → 14.6 → 15 → 75%,
        // then clamped to the slider's 0–100 range.
        b.sliderVolume.value = volPct.coerceIn(0, 100).toFloat()
        etiquetaVolumen(volPct)
        b.sliderVolume.addOnChangeListener { _, v, _ ->
            Prefs.setVoiceVolume(ctx, v / 100f)
            etiquetaVolumen(v.toInt())
        }

        // ── Repetir el anuncio ────────────────────────────────────────
        b.sliderRepeat.value = Prefs.getRepeatCount(ctx).coerceIn(1, 5).toFloat()
        etiquetaRepetir(Prefs.getRepeatCount(ctx))
        b.sliderRepeat.addOnChangeListener { _, v, _ ->
            Prefs.setRepeatCount(ctx, v.toInt())
            etiquetaRepetir(v.toInt())
        }
        // The stored pause in milliseconds is turned into seconds in 0.5 s steps, e.g. 1800 ms →
        // 3.6 → 4 half-steps → 2.0 s, clamped to 0.5–4 s.
        val delayPasos = ((Prefs.getRepeatDelayMs(ctx) / 500f).roundToInt() * 0.5f)
            .coerceIn(0.5f, 4f)
        b.sliderDelay.value = delayPasos
        etiquetaPausa(delayPasos)
        b.sliderDelay.addOnChangeListener { _, v, _ ->
            Prefs.setRepeatDelayMs(ctx, (v * 1000).toLong())
            etiquetaPausa(v)
        }

        // ── Voz avanzada ──────────────────────────────────────────────
        b.btnVoz.setOnClickListener { elegirVoz() }

        // Rate and pitch go through redondear so the value matches the slider's 0.1 steps and its
        // 0.5–1.5 range.
        b.sliderRate.value = redondear(Prefs.getVoiceRate(ctx))
        etiquetaRate(b.sliderRate.value)
        b.sliderRate.addOnChangeListener { _, v, _ ->
            Prefs.setVoiceRate(ctx, v)
            etiquetaRate(v)
        }

        b.sliderPitch.value = redondear(Prefs.getVoicePitch(ctx))
        etiquetaPitch(b.sliderPitch.value)
        b.sliderPitch.addOnChangeListener { _, v, _ ->
            Prefs.setVoicePitch(ctx, v)
            etiquetaPitch(v)
        }

        // Plays a sample with the settings already saved, which is possible because every slider
        // persists on each change.
        b.btnTest.setOnClickListener { Comun.probarVoz(ctx) }

        // ── Aviso en pantalla ─────────────────────────────────────────
        b.switchAviso.isChecked = Prefs.getAvisoPantalla(ctx)
        b.switchAviso.setOnCheckedChangeListener { _, on -> Prefs.setAvisoPantalla(ctx, on) }

        // ── App de banco que no conoce: aprender sola ────────────────
        b.switchLearnBancos.isChecked = Prefs.getLearnBancos(ctx)
        b.switchLearnBancos.setOnCheckedChangeListener { _, on -> Prefs.setLearnBancos(ctx, on) }

        b.btnPermission.setOnClickListener { Comun.abrirAjustesNotificaciones(ctx) }

        b.btnReactivar.setOnClickListener { main.reactivar() }

        // ── Plin nuevo: aprender sola ─────────────────────────────────
        b.switchLearnPlin.isChecked = Prefs.getLearnPlin(ctx)
        b.switchLearnPlin.setOnCheckedChangeListener { _, on -> Prefs.setLearnPlin(ctx, on) }

        b.btnClearLog.setOnClickListener {
            // Clearing writes an empty log, and refrescar then shows the "no payments yet" text in
            // its place.
            Prefs.setLog(ctx, "")
            refrescar()
        }

        b.btnLogout.setOnClickListener {
            MaterialAlertDialogBuilder(ctx)
                .setTitle("Cerrar sesión")
                .setMessage(
                    if (esDueno) "Se apagará el sistema en este celular y tu equipo " +
                        "dejará de recibir los pagos."
                    else "Dejarás de recibir los pagos en este celular."
                )
                .setPositiveButton("Cerrar sesión") { _, _ -> main.cerrarSesion() }
                .setNegativeButton("Cancelar", null)
                .show()
        }

        b.btnAdmin.setOnClickListener {
            try {
                // An unavailable browser or activity is swallowed and the tap simply does nothing.
                startActivity(Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://panel.example/admin/")))
            } catch (_: Throwable) {}
        }
        // Only owners ask the server whether to show the admin button.
        if (esDueno) revisarAdmin()

        // Falls back to an empty text if the package info cannot be read.
        b.txtVersion.text = try {
            val pi = ctx.packageManager.getPackageInfo(ctx.packageName, 0)
            "Versión ${pi.versionName}"
        } catch (_: Throwable) { "" }
    }

    /** Muestra el botón del panel de administración solo si la cuenta es admin. */
    private fun revisarAdmin() {
        // Uses the application context because the lookup runs on a thread that can outlive this
        // fragment.
        val ctx = requireContext().applicationContext
        // With either token missing the check is skipped and the button keeps the visibility set
        // in the layout.
        val token = Session.getAccessToken(ctx) ?: return
        val refresh = Session.getRefreshToken(ctx) ?: return
        // The network call runs off the main thread, and the result is posted back to the UI
        // thread.
        thread {
            val esAdmin = SupabaseClient.esAdmin(token, refresh)
            activity?.runOnUiThread {
                // Null-safe on both activity and binding, because the view may have been destroyed
                // before the answer arrives.
                _b?.btnAdmin?.visibility = if (esAdmin) View.VISIBLE else View.GONE
            }
        }
    }

    /**
     * Refreshing on resume picks up changes made outside the app, such as granting notification
     * access in system settings.
     */
    override fun onResume() { super.onResume(); refrescar() }

    override fun onDestroyView() { super.onDestroyView(); _b = null }

    override fun refrescar() {
        // Returns without doing anything when there is no view or no context, so it is harmless to
        // call at any time.
        val b = _b ?: return
        val ctx = context ?: return
        b.txtCuenta.text = Session.getNegocioNombre(ctx) ?: "Mi negocio"
        b.txtRol.text = if (main.esDueno) "Dueño" else "Trabajador"
        // El nombre de tu negocio — lo necesitas para iniciar sesión en otro
        // celular, así que se muestra claro y se copia con un toque.
        val nombre = Comun.nombreParaEntrar(ctx)
        b.txtHandleAjustes.text = "Negocio para iniciar sesión: $nombre"
        // The click listener is replaced on every refresh so it always copies the current name.
        b.txtHandleAjustes.setOnClickListener { Comun.copiarNegocio(ctx, nombre) }
        b.txtSuscripcion.text = Session.subscriptionLabel(ctx)

        // Acceso a notificaciones (lo más importante: sin él nada funciona).
        val permisoOk = Comun.tieneAccesoNotificaciones(ctx)
        // The button keeps the same action in both states, and only its text and the status colour
        // change.
        if (permisoOk) {
            b.txtPermission.text = "✓ Concedido"
            b.txtPermission.setTextColor(ctx.getColor(R.color.verde))
            b.btnPermission.text = "Revisar el permiso"
        } else {
            b.txtPermission.text = "✗ Falta activarlo (sin él no funciona)"
            b.txtPermission.setTextColor(ctx.getColor(R.color.rojo))
            b.btnPermission.text = "Activar el permiso"
        }

        // Apps de Plin que reconoce este celular.
        val plinApps = Prefs.getPlinPackages(ctx).size
        // Singular and plural wording, e.g. 0 gives "none yet", 1 gives "1 app", 3 gives "3 apps".
        b.txtPlinApps.text = when (plinApps) {
            0 -> "Todavía no reconoce ninguna app de Plin"
            1 -> "✓ Ya reconoce 1 app de Plin"
            else -> "✓ Ya reconoce $plinApps apps de Plin"
        }

        // Apps de banco que reconoce este celular.
        val bancos = Prefs.getBancoPackages(ctx).map { nombreApp(it) }
        // Package names are shown through nombreApp, which falls back to the raw package when no
        // label can be found.
        b.txtBancoApps.text = if (bancos.isEmpty()) {
            "Todavía no reconoce ningún banco"
        } else {
            "✓ Ya reconoce: " + bancos.joinToString(", ")
        }

        // Con una voz guardada que ya no aparece, se muestra "elegida".
        val nombreVoz = Prefs.getVoiceName(ctx)
        // A saved voice is matched by name against the Spanish voices available now, and no saved
        // name means automatic.
        val etiquetaVoz = if (nombreVoz != null) {
            val voces = SpeechManager.vocesEspanol()
            voces.find { it.name == nombreVoz }
                ?.let { SpeechManager.etiquetaVoz(it, voces) }
                ?: "elegida"
        } else {
            "automática (latina)"
        }
        b.txtVozLabel.text = "Voz: $etiquetaVoz"

        // Blank or whitespace-only logs show the placeholder message.
        b.txtLog.text = Prefs.getLog(ctx).ifBlank { "Aún no se ha detectado ningún pago." }
    }

    /**
     * Lista todas las voces en español que ofrece el celular.
     */
    private fun elegirVoz() {
        val ctx = requireContext()
        // Nos aseguramos de que el motor de voz ya esté arrancado y con las
        // voces cargadas. Si no, la lista sale vacía y se cree que "no hay".
        SpeechManager.init(ctx)
        // The list is read right after init, so it can still be empty while the engine is loading,
        // and that case gets the help dialog.
        val voces = SpeechManager.vocesEspanol()
        if (voces.isEmpty()) {
            MaterialAlertDialogBuilder(ctx)
                .setTitle("Voces")
                .setMessage(
                    "El motor de voz todavía no está listo o el celular no tiene " +
                        "voces en español. Espera unos segundos e intenta otra vez, " +
                        "o instala más voces en los ajustes de voz del celular."
                )
                .setPositiveButton("Abrir ajustes de voz") { _, _ -> abrirAjustesVoz() }
                .setNegativeButton("Cerrar", null)
                .show()
            // Stops here so the chooser is never built with only the automatic option.
            return
        }
        // The list shown is the automatic entry followed by one label per voice, in the same order
        // as voces.
        val items = listOf("Automática (latina)") +
            voces.map { SpeechManager.etiquetaVoz(it, voces) }
        // El 0 es "Automática"; las voces van de la 1 en adelante.
        val guardada = Prefs.getVoiceName(ctx)
        // A saved voice that is no longer listed gives indexOfFirst −1, so +1 makes it 0 and
        // "Automática" is preselected.
        val actual = if (guardada != null) voces.indexOfFirst { it.name == guardada } + 1 else 0
        MaterialAlertDialogBuilder(ctx)
            .setTitle("Elige la voz")
            .setSingleChoiceItems(items.toTypedArray(), actual.coerceAtLeast(0)) { _, which ->
                Prefs.setVoiceName(ctx, if (which == 0) null else voces[which - 1].name)
                Comun.probarVoz(ctx)
            }
            .setPositiveButton("Listo") { _, _ -> refrescar() }
            .setNeutralButton("Más voces") { _, _ -> abrirAjustesVoz() }
            .show()
    }

    private fun abrirAjustesVoz() {
        try {
            // Opens the system text-to-speech settings, and any failure to launch is ignored.
            startActivity(Intent("com.android.settings.TTS_SETTINGS"))
        } catch (_: Throwable) {}
    }

    /** Nombre legible de una app a partir de su paquete. */
    private fun nombreApp(pkg: String): String = try {
        // Any lookup failure, including an uninstalled package, falls through to returning the
        // package name.
        val ctx = requireContext()
        ctx.packageManager.getApplicationLabel(ctx.packageManager.getApplicationInfo(pkg, 0)).toString()
    } catch (_: Throwable) {
        pkg
    }

    /**
     * Rounds to one decimal, e.g. 1.23 → 12.3 → 12 → 1.2, then clamps to 0.5–1.5.
     */
    private fun redondear(v: Float): Float =
        ((v * 10f).roundToInt() / 10f).coerceIn(0.5f, 1.5f)

    private fun etiquetaRate(v: Float) {
        // Locale.US keeps a dot as the decimal separator whatever the device language.
        val num = String.format(Locale.US, "%.1f", v)
        // Values between 0.95 and 1.05 count as normal, so 1.0 reads "normal" and 1.1 reads "más
        // rápida (1.1x)".
        _b?.txtRateLabel?.text = "Velocidad: " + when {
            v < 0.95f -> "más lenta (${num}x)"
            v > 1.05f -> "más rápida (${num}x)"
            else -> "normal"
        }
    }

    private fun etiquetaPitch(v: Float) {
        // Uses the same 0.95–1.05 band as the rate label, but shows no number.
        _b?.txtPitchLabel?.text = "Tono: " + when {
            v < 0.95f -> "más grave"
            v > 1.05f -> "más agudo"
            else -> "normal"
        }
    }

    private fun etiquetaVolumen(pct: Int) {
        _b?.txtVolumeLabel?.text = "Volumen: $pct%"
    }

    private fun etiquetaRepetir(n: Int) {
        // A count of 1 uses the singular "vez", and anything else uses "veces".
        _b?.txtRepeatLabel?.text = if (n == 1) "Repetir el anuncio: 1 vez"
        else "Repetir el anuncio: $n veces"
    }

    private fun etiquetaPausa(s: Float) {
        // The seconds value is printed as a Float, so 2 s shows as "2.0 s".
        _b?.txtDelayLabel?.text = "Pausa entre repeticiones: ${s} s"
    }
}
