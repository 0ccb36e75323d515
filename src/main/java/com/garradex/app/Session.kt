/*
 * Keeps the login session and subscription state in one private SharedPreferences file. Each key
 * is exposed as a getter that takes the Context, so callers read values such as getRole(ctx). save
 * writes the full set after login, and updateSubscription rewrites only the tokens, status and end
 * date.
 * Both stamp last_check with today's epoch day. canAnnounce and subscriptionLabel read those same
 * keys to decide locally, so they only ever reflect the last save or update, and clear wipes every
 * key but device_id.
 */
package com.garradex.app

import android.content.Context
import java.time.LocalDate
import java.util.UUID

/** Sesion local del dispositivo. */
object Session {
    /**
     * Every key below, including device_id, lives in this single file.
     */
    private const val FILE = "garradex_session"
    private fun p(ctx: Context) = ctx.getSharedPreferences(FILE, Context.MODE_PRIVATE)

    fun getAccessToken(ctx: Context): String? = p(ctx).getString("access", null)
    fun setAccessToken(ctx: Context, v: String?) { p(ctx).edit().putString("access", v).apply() }
    fun getRefreshToken(ctx: Context): String? = p(ctx).getString("refresh", null)
    fun setRefreshToken(ctx: Context, v: String?) { p(ctx).edit().putString("refresh", v).apply() }

    fun getUserId(ctx: Context) = p(ctx).getString("uid", null)
    fun getRole(ctx: Context) = p(ctx).getString("role", null)
    fun getNegocioId(ctx: Context) = p(ctx).getString("neg_id", null)
    fun getNegocioHandle(ctx: Context) = p(ctx).getString("neg_handle", null)
    fun getNegocioNombre(ctx: Context) = p(ctx).getString("neg_nombre", null)
    fun getEstado(ctx: Context) = p(ctx).getString("estado", null)
    fun getVenceEl(ctx: Context) = p(ctx).getString("vence", null)      // fecha de fin (ISO) o null si no hay
    /**
     * Defaults to 0 when never written, so canAnnounce fails its seven-day check until save or
     * updateSubscription stores a day.
     */
    fun getLastCheckDay(ctx: Context) = p(ctx).getLong("last_check", 0L) // epochDay de la última verificación

    /**
     * Only checks that an access token is present, not whether it is still valid.
     */
    fun isLoggedIn(ctx: Context) = getAccessToken(ctx) != null
    /** ID estable de este celular (se crea una vez y se guarda). */
    fun deviceId(ctx: Context): String {
        val prefs = p(ctx)
        // Returns the stored id if there is one; otherwise it generates a random UUID and persists
        // it. clear keeps it, so the same id survives logout.
        prefs.getString("device_id", null)?.let { return it }
        return UUID.randomUUID().toString().also {
            prefs.edit().putString("device_id", it).apply()
        }
    }

    fun save(
        ctx: Context, access: String, refresh: String, uid: String,
        role: String, negId: String, negHandle: String, negNombre: String?,
        estado: String, vence: String?,
    ) {
        // All fields go through one editor, so they are applied together; a null negNombre or
        // vence removes that key.
        p(ctx).edit()
            .putString("access", access).putString("refresh", refresh).putString("uid", uid)
            .putString("role", role).putString("neg_id", negId).putString("neg_handle", negHandle)
            .putString("neg_nombre", negNombre).putString("estado", estado).putString("vence", vence)
            .putLong("last_check", LocalDate.now().toEpochDay()).apply()
    }

    /** Actualiza los tokens (si vienen) y el estado de la suscripción. */
    fun updateSubscription(ctx: Context, access: String?, refresh: String?, estado: String, vence: String?) {
        // The inner apply is Kotlin's scope function used to build the edits; the trailing
        // .apply() is the editor call that actually writes them.
        p(ctx).edit().apply {
            if (access != null) putString("access", access)
            if (refresh != null) putString("refresh", refresh)
            // Passing a null vence erases the end date, which makes canAnnounce return false from
            // then on.
            putString("estado", estado); putString("vence", vence)
            putLong("last_check", LocalDate.now().toEpochDay())
        }.apply()
    }

    // The editor applies clear before its puts, so device_id is written back.
    fun clear(ctx: Context) = p(ctx).edit().clear().putString("device_id", p(ctx).getString("device_id", null)).apply()

    // ── Feature gating (se evalúa localmente) ──
    /**
     * Puede anunciar por voz si:
     *  - está logueado y la suscripción está activa, y
     *  - no vence antes de hoy (cálculo local), y
     *  - se verificó hace ≤ 7 días.
     */
    fun canAnnounce(ctx: Context): Boolean {
        if (!isLoggedIn(ctx)) return false
        if (getEstado(ctx) != "active") return false
        val today = LocalDate.now()
        // For example, if the last check was day 100, announcing is still allowed on day 107
        // (difference 7) but blocked on day 108 (difference 8).
        if (today.toEpochDay() - getLastCheckDay(ctx) > 7) return false // caducó la gracia sin verificar
        val vence = getVenceEl(ctx) ?: return false // sin fecha = no vigente
        // The end date is inclusive: on that same day isAfter is false, so announcing is allowed.
        // An unparsable date yields false.
        return runCatching { !today.isAfter(LocalDate.parse(vence)) }.getOrDefault(false)
    }

    fun subscriptionLabel(ctx: Context): String {
        if (!isLoggedIn(ctx)) return "Sin sesión"
        if (getEstado(ctx) != "active") return "Suscripción suspendida"
        val vence = getVenceEl(ctx) ?: return "Suscripción sin fecha"
        // An end date that cannot be parsed falls back to the generic active label.
        return runCatching {
            val d = LocalDate.parse(vence)
            if (LocalDate.now().isAfter(d)) "Suscripción vencida el $vence" else "Activa hasta el $vence"
        }.getOrDefault("Suscripción activa")
    }
}
