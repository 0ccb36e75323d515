/*
 * Adds listener registration and cloud/local merging to PaymentStore. The listeners watch the same
 * preferences file PaymentStore writes, so every add or clear reaches them. combinar keeps all
 * cloud records plus the local ones with no cloud match, newest first.
 */
@file:JvmName("PaymentStoreKt")

package com.garradex.app

/** Escucha los cambios en los pagos guardados. */
fun PaymentStore.escuchar(
    ctx: android.content.Context,
    l: android.content.SharedPreferences.OnSharedPreferenceChangeListener
) = ctx.getSharedPreferences("garradex_payments", android.content.Context.MODE_PRIVATE)
    .registerOnSharedPreferenceChangeListener(l)

/**
 * Takes the same listener instance passed to escuchar; the caller should keep its own reference to
 * it, since SharedPreferences does not keep listeners alive.
 */
fun PaymentStore.dejarDeEscuchar(
    ctx: android.content.Context,
    l: android.content.SharedPreferences.OnSharedPreferenceChangeListener
) = ctx.getSharedPreferences("garradex_payments", android.content.Context.MODE_PRIVATE)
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
                kotlin.math.abs(guard.amount - det.amount) < 0.005 &&
                kotlin.math.abs(guard.time - det.time) < 180_000L
        }
    }
    // A local record matches a cloud one when the sources are equal, the amounts differ by under
    // 0.005 and the times by under 180000 ms, that is three minutes.
    return (nube + soloCelular).sortedByDescending { it.time }
}
