package com.garradex.app

import android.app.Notification
import android.content.ComponentName
import android.content.Context
import android.content.pm.PackageManager
import android.service.notification.NotificationListenerService
import android.service.notification.StatusBarNotification
import android.text.format.DateFormat
import java.security.MessageDigest

/**
 * Escucha las notificaciones de Yape, de Plin y de los bancos.
 *
 * - Yape: siempre se acata.
 * - Plin: paquetes conocidos; cuentan si el aviso menciona "plin", o si el
 *   paquete no es también un banco y no se están aprendiendo bancos.
 * - Bancos: paquetes agregados; si el aviso menciona "plin" cuenta como Plin.
 * - Paquetes nuevos con pinta de pago se aprenden como Plin o Banco, según la
 *   configuración.
 * - Exclusiones permanentes: el propio GarradexApp, Yape y el sistema.
 *
 * Al anunciar se GUARDA el recibo en el historial local y se MANDA el pago al
 * servidor.
 */
class YapeNotificationListener : NotificationListenerService() {

    // memoria de lo ya anunciado (la misma notificación puede llegar varias
    // veces y no hay que anunciarla dos).
    private val vistas = LinkedHashSet<String>()

    override fun onNotificationPosted(sbn: StatusBarNotification) {
        try { handle(sbn) } catch (e: Throwable) {
            // nos protegemos: una notificación rara no debe tumbar el servicio
            try { Prefs.appendLog(applicationContext, "⚠ Error: ${e.message}") } catch (_: Throwable) {}
        }
    }

    private fun handle(sbn: StatusBarNotification) {
        val ctx = applicationContext
        if (!Prefs.getEnabled(ctx)) return                 // desactivado
        if (Session.getRole(ctx) != "owner") return        // solo anuncia el dueño
        if (!Session.canAnnounce(ctx)) return              // sin permiso para anunciar

        val pkg = sbn.packageName
        val extras = sbn.notification.extras
        val title = extras.getCharSequence(Notification.EXTRA_TITLE)?.toString()
        val text = extras.getCharSequence(Notification.EXTRA_TEXT)?.toString()
        val bigText = extras.getCharSequence(Notification.EXTRA_BIG_TEXT)?.toString()
        // el más largo entre el texto expandido y el normal
        val body = listOfNotNull(bigText, text).maxByOrNull { it.length }

        val content = listOfNotNull(title, body).joinToString(" ")
        val mentionsPlin = content.contains("plin", ignoreCase = true)

        // De dónde viene: por paquete, o por la marca "Plin" en el texto.
        fun looksLikePayment() = PaymentParser.looksLikePayment(title, body)

        val source = when {
            pkg == YAPE_PACKAGE -> "Yape"

            // Paquetes de Plin ya conocidos: cuentan si mencionan "plin", o si
            // el paquete no es también un banco y no se aprenden bancos.
            pkg in Prefs.getPlinPackages(ctx) &&
                (mentionsPlin || (pkg !in Prefs.getBancoPackages(ctx) && !Prefs.getLearnBancos(ctx))) -> "Plin"

            // Bancos que el encargado ya agregó.
            pkg in Prefs.getBancoPackages(ctx) -> {
                if (mentionsPlin) "Plin" else "Banco"
            }

            // Paquete nuevo que menciona "plin" y parece un pago: se aprende
            // como Plin. NEVER_LEARN evita que el sistema, Yape o el propio
            // Garradex ensucien la lista.
            Prefs.getLearnPlin(ctx) && mentionsPlin && pkg !in NEVER_LEARN &&
                looksLikePayment() -> {
                try {
                    Prefs.setPlinPackages(ctx, Prefs.getPlinPackages(ctx) + pkg)
                    Prefs.appendLog(ctx, "✓ Plin aprendido desde: $pkg")
                } catch (_: Throwable) {}
                "Plin"
            }

            // Primer cobro de un BANCO nuevo: misma regla, si se aprenden bancos.
            Prefs.getLearnBancos(ctx) && pkg !in NEVER_LEARN &&
                looksLikePayment() -> {
                try {
                    Prefs.setBancoPackages(ctx, Prefs.getBancoPackages(ctx) + pkg)
                    Prefs.appendLog(ctx, "✓ Banco aprendido desde: ${nombreApp(pkg, "Banco")}")
                } catch (_: Throwable) {}
                "Banco"
            }

            // Sin "plin" en el texto pero con pinta de pago: también se aprende
            // como Plin.
            Prefs.getLearnPlin(ctx) && pkg !in NEVER_LEARN && looksLikePayment() -> {
                try {
                    Prefs.setPlinPackages(ctx, Prefs.getPlinPackages(ctx) + pkg)
                    Prefs.appendLog(ctx, "✓ Plin aprendido desde: $pkg")
                } catch (_: Throwable) {}
                "Plin"
            }
            else -> return
        }

        val payment = PaymentParser.parse(title, body)

        // sin monto Y sin nombre no hay nada que decir
        if (payment.amount == null && payment.name == null) return

        // La misma notificación puede publicarse varias veces; la huella
        // (paquete, "when", título y texto) la identifica para no anunciarla
        // dos veces.
        val huella = huellaDe(
            pkg = pkg,
            cuando = sbn.notification.`when`,
            title = title,
            text = body
        )
        synchronized(vistas) {
            if (!vistas.add(huella)) return   // ya lo anunciamos: no repetimos
            if (vistas.size > 60) vistas.remove(vistas.first())
        }

        val tiempo = sbn.postTime.takeIf { it > 0 } ?: System.currentTimeMillis()
        val app = nombreApp(pkg, source)
        val texto = listOfNotNull(title, body).joinToString(" · ").take(1000)

        // --- ANUNCIO POR VOZ (salvo si la voz está silenciada) ---
        if (!Prefs.getVoiceMuted(ctx)) {
            SpeechManager.init(ctx)
            val fuente = Comun.fuenteHablada(source)
            val speech = PaymentParser.buildSpeech(payment, fuente)
            SpeechManager.speak(
                speech,
                Prefs.getRepeatCount(ctx),
                Prefs.getRepeatDelayMs(ctx),
                Prefs.getVoiceVolume(ctx)
            )
        }

        // --- REGISTRO LOCAL ---
        try {
            if (payment.amount != null) {
                PaymentStore.add(ctx, PaymentRecord(
                    tiempo,
                    source,
                    payment.name,
                    payment.amount,
                    payment.codigo,
                    app,
                    texto
                ))
                Uploader.recordOwnerPayment(
                    ctx, source, payment.name, payment.amount,
                    Uploader.Extra(payment.codigo, app, texto, tiempo, huella)
                )
            }
            val ahora = DateFormat.format("HH:mm", System.currentTimeMillis())
            val monto = payment.amount?.let { "S/ $it" } ?: "?"
            val code = payment.codigo?.let { " · cód. $it" } ?: ""
            Prefs.appendLog(ctx, "[$ahora] $source · ${payment.name ?: "—"} · $monto$code")
        } catch (_: Throwable) {}
    }

    /** Huella corta de un aviso del sistema, estable entre relecturas. */
    private fun huellaDe(pkg: String, cuando: Long, title: String?, text: String?): String {
        val base = "$pkg|$cuando|${title.orEmpty()}|${text.orEmpty()}"
        val md = MessageDigest.getInstance("SHA-1")
        return md.digest(base.toByteArray())
            .joinToString("") { "%02x".format(it) }
            .take(32)
    }

    /** Nombre que se muestra en el panel: "Yape" o el de la app. */
    private fun nombreApp(pkg: String, source: String): String {
        if (pkg == YAPE_PACKAGE) return "Yape"
        return try {
            val pm = applicationContext.packageManager
            pm.getApplicationLabel(pm.getApplicationInfo(pkg, 0)).toString()
        } catch (_: Throwable) { "$source ($pkg)" }
    }

    override fun onListenerConnected() {
        // aseguramos el motor de voz y el servicio al conectarse el listener
        try { SpeechManager.init(applicationContext) } catch (_: Throwable) {}
        try { if (Prefs.getEnabled(applicationContext)) GarradexService.start(applicationContext) } catch (_: Throwable) {}
    }

    override fun onListenerDisconnected() {
        // pedimos al sistema que vuelva a conectar el listener
        try { nudge(applicationContext) } catch (_: Throwable) {}
    }

    companion object {
        private const val YAPE_PACKAGE = "com.bcp.innovacxion.yapeapp"

        /** Paquetes jamás aprendidos automáticamente. */
        private val NEVER_LEARN = setOf(
            "android", "com.android.systemui", "com.garradex.app", YAPE_PACKAGE
        )

        /** Pide a Android reconectar este listener. */
        fun nudge(ctx: Context) {
            try {
                NotificationListenerService.requestRebind(
                    ComponentName(ctx, YapeNotificationListener::class.java)
                )
            } catch (_: Throwable) {}
        }

        /** Deshabilita y vuelve a habilitar el componente, y luego pide reconectar. */
        fun forceRebind(ctx: Context) {
            try {
                val pm = ctx.packageManager
                val cn = ComponentName(ctx, YapeNotificationListener::class.java)
                pm.setComponentEnabledSetting(
                    cn, PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                    PackageManager.DONT_KILL_APP
                )
                pm.setComponentEnabledSetting(
                    cn, PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                    PackageManager.DONT_KILL_APP
                )
            } catch (_: Throwable) {}
            nudge(ctx)
        }
    }
}
