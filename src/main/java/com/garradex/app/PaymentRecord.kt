package com.garradex.app

/** Un pago recibido, con la hora en que llegó. */
data class PaymentRecord(
    val time: Long,          // epoch millis
    val source: String,      // origen del pago
    val name: String?,       // nombre del cliente si se detectó
    val amount: Double,      // monto
    val codigo: String? = null,   // código de seguridad si llegó
    val app: String? = null,      // app de donde vino
    val texto: String? = null     // texto completo de la notificación
)
