/*
 * Keeps every received payment as one JSON array string under a single SharedPreferences key, with
 * one-letter field keys. add reads the whole array, appends, trims it to the newest MAX entries
 * and writes it back; all decodes it into PaymentRecord objects, and inRange filters that list.
 * startOfDay and plusDays build the day boundaries that callers pass to inRange.
 *
 * The extensions after the object add listener registration and cloud/local merging. The listeners
 * watch the same preferences file PaymentStore writes, so every add or clear reaches them. combinar
 * keeps all cloud records plus the local ones with no cloud match, newest first.
 */
package com.garradex.app

import android.content.Context
import android.content.SharedPreferences
import org.json.JSONArray
import org.json.JSONObject
import java.util.Calendar
import kotlin.math.abs

/**
 * Guarda en local (SharedPreferences) todos los pagos recibidos.
 */
object PaymentStore {

    private const val PREFS = "garradex_payments"
    private const val KEY = "records"
    /**
     * Upper bound on stored records; once it is exceeded, the oldest entries are dropped first.
     */
    private const val MAX = 5000

    private fun prefs(ctx: Context) =
        ctx.getSharedPreferences(PREFS, Context.MODE_PRIVATE)

    fun add(ctx: Context, record: PaymentRecord) {
        val arr = safeArray(prefs(ctx).getString(KEY, "[]"))
        val obj = JSONObject().apply {
            put("t", record.time)
            put("s", record.source)
            // A missing name is stored as an empty string, which all turns back into null;
            // optional fields are left out entirely when null.
            put("n", record.name ?: "")
            put("a", record.amount)
            record.codigo?.let { put("c", it) }
            record.app?.let { put("p", it) }
            record.texto?.let { put("x", it) }
        }
        arr.put(obj)
        // Mantener solo los últimos MAX
        val trimmed = if (arr.length() > MAX) {
            val newArr = JSONArray()
            // Copies only the last MAX elements: with 5001 entries, indices 1 to 5000 are kept and
            // index 0 is dropped.
            for (i in (arr.length() - MAX) until arr.length()) newArr.put(arr.get(i))
            newArr
        } else arr
        // apply writes to disk asynchronously but updates the in-memory preferences at once, so a
        // following all call sees the new record.
        prefs(ctx).edit().putString(KEY, trimmed.toString()).apply()
    }

    /** Nunca crashea: si el guardado está corrupto, lo toma como vacío. */
    private fun safeArray(raw: String?): JSONArray = try {
        // A null or malformed stored string yields an empty array, which the next add then
        // overwrites with just the new record.
        JSONArray(raw ?: "[]")
    } catch (t: Throwable) {
        JSONArray()
    }

    fun all(ctx: Context): List<PaymentRecord> {
        val arr = safeArray(prefs(ctx).getString(KEY, "[]"))
        val out = ArrayList<PaymentRecord>(arr.length())
        for (i in 0 until arr.length()) {
            val o = arr.getJSONObject(i)
            // Missing fields fall back to defaults: source "Yape", amount 0.0, and blank strings
            // become null.
            out.add(
                PaymentRecord(
                    time = o.getLong("t"),
                    source = o.optString("s", "Yape"),
                    name = o.optString("n", "").ifBlank { null },
                    amount = o.optDouble("a", 0.0),
                    codigo = o.optString("c", "").ifBlank { null },
                    app = o.optString("p", "").ifBlank { null },
                    texto = o.optString("x", "").ifBlank { null }
                )
            )
        }
        return out
    }


    fun clear(ctx: Context) {
        prefs(ctx).edit().remove(KEY).apply()
    }

    /** Pagos cuyo timestamp cae en [start, end). */
    fun inRange(ctx: Context, start: Long, end: Long): List<PaymentRecord> =
        all(ctx).filter { it.time in start until end }.sortedByDescending { it.time }

    /**
     * Local midnight in the device's default time zone, used as the inclusive start of a day
     * range.
     */
    fun startOfDay(millis: Long): Long = Calendar.getInstance().apply {
        timeInMillis = millis
        set(Calendar.HOUR_OF_DAY, 0); set(Calendar.MINUTE, 0)
        set(Calendar.SECOND, 0); set(Calendar.MILLISECOND, 0)
    }.timeInMillis

    fun plusDays(millis: Long, days: Int): Long = Calendar.getInstance().apply {
        timeInMillis = millis
        // Calendar adds whole calendar days, so local midnight stays midnight across
        // daylight-saving changes, where adding 24 hours would not.
        add(Calendar.DAY_OF_MONTH, days)
    }.timeInMillis
}

/** Escucha los cambios en los pagos guardados. */
fun PaymentStore.escuchar(
    ctx: Context,
    l: SharedPreferences.OnSharedPreferenceChangeListener
) = ctx.getSharedPreferences("garradex_payments", Context.MODE_PRIVATE)
    .registerOnSharedPreferenceChangeListener(l)

/**
 * Takes the same listener instance passed to escuchar; the caller should keep its own reference to
 * it, since SharedPreferences does not keep listeners alive.
 */
fun PaymentStore.dejarDeEscuchar(
    ctx: Context,
    l: SharedPreferences.OnSharedPreferenceChangeListener
) = ctx.getSharedPreferences("garradex_payments", Context.MODE_PRIVATE)
    .unregisterOnSharedPreferenceChangeListener(l)

/** Une lo guardado en la nube con lo guardado en el celular, sin repetir. */
fun PaymentStore.combinar(
    nube: List<PaymentRecord>,
    local: List<PaymentRecord>
): List<PaymentRecord> {
    // Del celular solo conservamos lo que NO esté ya guardado en la nube
    // (mismo origen, mismo monto, hora casi igual = el mismo pago).
    val soloCelular = local.filter { det ->
        nube.none { guard ->
            guard.source == det.source &&
                abs(guard.amount - det.amount) < 0.005 &&
                abs(guard.time - det.time) < 180_000L
        }
    }
    // A local record matches a cloud one when the sources are equal, the amounts differ by under
    // 0.005 and the times by under 180000 ms, that is three minutes.
    return (nube + soloCelular).sortedByDescending { it.time }
}
