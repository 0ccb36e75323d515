/*
 * A payment record with an optional name, amount and code, and required raw text.
 */
package com.garradex.app

data class Payment(
    val name: String?,
    val amount: Double?,
    val raw: String,
    val codigo: String? = null
)
