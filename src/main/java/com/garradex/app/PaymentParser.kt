/*
 * Turns the title and text of a payment notification into a Payment (payer name, amount, security
 * code, full text), then into a Spanish sentence for voice output. parse drives the work: it
 * strips leading noise from the text, reads amount and code from text plus title, and tries the
 * verb pattern before the "de/desde" pattern for the name. looksLikePayment reuses parse to decide
 * whether a notification counts, and buildSpeech renders a parsed Payment through amountToWords.
 */
package com.garradex.app

import java.util.Locale

/**
 * Parsea notificaciones de pago y las convierte en una
 * frase clara para anunciar en español.
 */
object PaymentParser {

    /**
     * Captures the digits after "S/" or "S/." with optional spaces, keeping dots and commas so
     * normalizeNumber can decide which one is the decimal mark.
     */
    private val amountRegex = Regex("""S/\.?\s*(\d[\d.,]*)""", RegexOption.IGNORE_CASE)

    /**
     * Accepts "código", "codigo", "cód." and similar, optionally followed by "de seguridad", "es"
     * and a colon or dash, and captures a 3 to 6 digit number.
     */
    private val codeRegex = Regex(
        """c[oó]d(?:igo|\.)?\s*(?:de\s+seguridad)?\s*(?:es)?\s*[:\-]?\s*(\d{3,6})""",
        RegexOption.IGNORE_CASE
    )

    // "<NOMBRE> te envió/yapeó/mandó/pagó ..." — nombre antes del verbo.
    private val nameBeforeVerb = Regex(
        """([\p{L}.\*]+(?:\s+[\p{L}.\*]+){0,7}?)\s+te\s+(?:envió|envio|yapeó|yapeo|mandó|mando|pagó|pago|transfirió|transfirio)""",
        RegexOption.IGNORE_CASE
    )

    // "... de <NOMBRE>" / "... desde <NOMBRE>".
    // El nombre debe empezar en MAYÚSCULA (evita "de la", "de tu BCP", ...).
    private val nameAfterDe = Regex(
        """\b(?:de|desde)\s+([\p{Lu}][\p{L}.\*]*(?:\s+[\p{L}.\*]+){0,6})""",
        RegexOption.IGNORE_CASE
    )
    // Palabras que cortan un nombre (no deberían ser parte de él)
    private val stopWords = setOf(
        "por", "el", "la", "los", "las", "con", "en", "a", "al", "del",
        "y", "tu", "su", "s", "cuenta", "fecha", "hoy"
    )

    // Ruido que va antes del pago ("¡Yape!", "Confirmación de Pago")
    private val noisePrefix = Regex(
        """^\s*(?:[¡!]*\s*yape\b\s*[¡!]*|confirmaci[oó]n de pago)\s*""",
        RegexOption.IGNORE_CASE
    )

    /**
     * Used only by looksLikePayment, when no name was found: any of these phrases in title or text
     * still marks the notification as a payment.
     */
    private val payVerb = Regex(
        """te\s+(?:envió|envio|yapeó|yapeo|mandó|mando|pagó|pago|transfirió|transfirio)""" +
        """|pago de|recibiste|recibido|te depositó|te depósito|transferencia|te transfirieron|abono|depósito recibido""",
        RegexOption.IGNORE_CASE
    )

    /** Busca el nombre en "de/desde <Nombre>". */
    private fun nameFromDe(text: String): String? {
        for (m in nameAfterDe.findAll(text)) {
            val first = m.groupValues[1].firstOrNull() ?: continue
            // IGNORE_CASE also lets \p{Lu} match lowercase letters, so the first letter is checked
            // again here; "de la cuenta" is skipped and the next match is tried.
            if (!first.isUpperCase()) continue
            // Recorta al nombre real (se detiene en palabras funcionales)
            val kept = mutableListOf<String>()
            for (p in m.groupValues[1].split(Regex("\\s+"))) {
                if (p.isBlank()) break
                if (p.lowercase() in stopWords) break
                // Words are kept until the first stop word or the first word holding a digit or
                // other symbol; for "Juan Perez por Yape" only "Juan Perez" stays.
                if (p.all { it.isLetter() || it == '.' || it == '*' }) kept += p else break
            }
            val name = kept.joinToString(" ")
            // A result that is too short or too long does not end the search; the next "de/desde"
            // match is tried.
            if (name.length in 3..60) return name
        }
        return null
    }

    /** Si el nombre viene todo en MAYÚSCULAS, lo pasa a Tipo Título. */
    private fun tituloSiMayusculas(s: String): String {
        val tieneLetras = s.any { it.isLetter() }
        if (!tieneLetras) return s
        // Only fully uppercase names change: "JUAN PEREZ" becomes "Juan Perez", while "Juan PEREZ"
        // is returned as is.
        val todoMayus = s.uppercase() == s
        if (!todoMayus) return s
        return s.lowercase().split(" ").joinToString(" ") { w ->
            w.replaceFirstChar { it.titlecase() }
        }
    }

    fun parse(title: String?, text: String?): Payment {
        var body = (text ?: "").trim()
        // Limpia el ruido típico que muchas apps meten antes del pago
        // ("¡Yape! Confirmación de Pago", "Confirmación de Pago", etc.)
        while (true) {
            // Repeated until nothing changes, because noise prefixes can be stacked, as in "¡Yape!
            // Confirmación de Pago".
            val cleaned = noisePrefix.replaceFirst(body, "").trim()
            if (cleaned == body) break
            body = cleaned
        }
        // Amount and code are searched in the raw text plus title, while the name is searched only
        // in the cleaned body.
        val full = listOfNotNull(text, title).joinToString(" ")

        val amount = amountRegex.find(full)?.let {
            // Trailing dots or commas are trimmed first, so "S/ 50." yields 50.0; digits that
            // still fail to parse leave amount null.
            normalizeNumber(it.groupValues[1].trim('.', ','))
        }?.toDoubleOrNull()

        val rawName = nameBeforeVerb.find(body)?.groupValues?.get(1)
            ?: nameFromDe(body)
        // Stars and extra spaces are removed before title-casing; a name shorter than 2 or longer
        // than 60 characters becomes null.
        val name: String? = rawName?.let { tituloSiMayusculas(cleanName(it)) }
            ?.takeIf { it.isNotBlank() && it.length in 2..60 }

        val codigo = codeRegex.find(full)?.groupValues?.get(1)
        return Payment(name, amount, full.trim(), codigo)
    }

    private fun cleanName(raw: String): String =
        raw.replace("*", "")
            .replace(Regex("""\s+"""), " ")
            .trim()
            .trim('.', ',')

    /** Soporta formatos 1.234,56 y 1,234.56 */
    private fun normalizeNumber(raw: String): String {
        // The separator that appears last is the decimal mark: "1.234,56" has its last comma after
        // its last dot and becomes "1234.56"; "1,234.56" just loses its commas and also gives
        // "1234.56".
        return if (raw.contains(",") && raw.lastIndexOf(",") > raw.lastIndexOf(".")) {
            raw.replace(".", "").replace(",", ".")
        } else raw.replace(",", "")
    }

    /** ¿Esta notificación es un aviso de pago recibido? */
    fun looksLikePayment(title: String?, text: String?): Boolean {
        val payment = parse(title, text)
        // A notification without an amount is never a payment; one with an amount still needs a
        // detected name or a payment phrase.
        if (payment.amount == null) return false
        val full = listOfNotNull(title, text).joinToString(" ")
        return payment.name != null || full.contains(payVerb)
    }

    /** Frase que se anuncia por voz según la app de origen. */
    fun buildSpeech(payment: Payment, source: String): String {
        val amountTxt = payment.amount?.let { amountToWords(it) }
        val name = payment.name?.takeIf { it.isNotBlank() }
        // The sentence always starts with source and includes only the parts that were found, e.g.
        // "Yape, 12 soles con 50 céntimos de Ana."
        return when {
            amountTxt != null && name != null ->
                "$source, $amountTxt de $name."
            amountTxt != null -> "$source, $amountTxt."
            name != null -> "$source de $name."
            else -> "$source recibido."
        }
    }

    private fun amountToWords(amount: Double): String {
        // Lo leemos como "X soles con Y centimos" para que la voz lo pronuncie bien
        val soles = amount.toInt()
        // Cents come from the rounded fractional part: 12.5 gives 12 and 50, read as "12 soles con
        // 50 céntimos"; whole amounts omit cents, and 1 takes the singular "sol".
        val centimos = Math.round((amount - soles) * 100).toInt()
        val solesTxt = if (soles == 1) "sol" else "soles"
        return if (centimos > 0) {
            val cTxt = if (centimos == 1) "céntimo" else "céntimos"
            "$soles $solesTxt con $centimos $cTxt"
        } else {
            "$soles $solesTxt"
        }
    }
}
