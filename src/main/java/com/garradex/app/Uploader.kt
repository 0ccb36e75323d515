/*
 * Sends each payment the owner's phone hears to the backend, so the owner's workers receive it
 * live. The upload runs on its own thread with the session's tokens and business, and renewed
 * tokens are saved back to Session. The notification's fingerprint travels with the row, so the
 * backend drops a payment it already has.
 */
package com.garradex.app

import android.content.Context
import kotlin.concurrent.thread

object Uploader {

    /** Lo demás que se sacó del aviso; huella identifica el aviso para no subirlo dos veces. */
    data class Extra(
        val codigo: String?,
        val app: String?,
        val texto: String?,
        val tiempo: Long,
        val huella: String,
    )

    fun recordOwnerPayment(ctx: Context, source: String, name: String?, amount: Double, extra: Extra) {
        val app = ctx.applicationContext
        // Without a session there is nowhere to upload to, and the payment stays on the phone.
        val access = Session.getAccessToken(app) ?: return
        val refresh = Session.getRefreshToken(app) ?: return
        val negocioId = Session.getNegocioId(app) ?: return
        thread {
            val r = SupabaseClient.insertarPago(access, refresh, negocioId, source, name, amount, extra)
            if (r is SupabaseClient.OpResult.Ok) {
                r.access?.let { Session.setAccessToken(app, it) }
                r.refresh?.let { Session.setRefreshToken(app, it) }
            }
        }
    }
}
