/*
 * Wraps one shared TextToSpeech engine for the whole app. init builds it asynchronously, and speak
 * queues an announcement repeated with silent gaps while holding a wake lock and transient audio
 * focus. Calls made before the engine reports success are stored in pending and replayed from the
 * init callback. The progress listener frees the wake lock and focus only when the last utterance
 * of the latest speak finishes or fails, and the wake lock also times out. vocesEspanol and
 * etiquetaVoz supply the voice list and labels for a voice chooser.
 */
package com.garradex.app

import android.content.Context
import android.media.AudioAttributes
import android.media.AudioFocusRequest
import android.media.AudioManager
import android.os.Bundle
import android.os.PowerManager
import android.speech.tts.TextToSpeech
import android.speech.tts.UtteranceProgressListener
import android.speech.tts.Voice
import java.util.Locale

object SpeechManager {
    private var tts: TextToSpeech? = null
    private var appCtx: Context? = null
    /**
     * Stops a second init from starting while the engine callback is still pending; it is cleared
     * in the callback or if the constructor throws.
     */
    @Volatile private var initializing = false
    @Volatile private var ready = false
    /**
     * Holds a single request, so a second speak before the engine is ready overwrites the first.
     */
    @Volatile private var pending: Pending? = null
    /**
     * The listener compares finished ids against this, so the intermediate repetitions of an
     * announcement never trigger release.
     */
    @Volatile private var lastId: String = ""
    private var counter = 0

    private data class Pending(val text: String, val times: Int, val delayMs: Long, val volume: Float)

    // Mantener la CPU despierta y pedir el foco de audio hasta que termine de hablar.
    private var wakeLock: PowerManager.WakeLock? = null
    private var audioManager: AudioManager? = null
    private var audioAttrs: AudioAttributes? = null
    private var focusRequest: AudioFocusRequest? = null

    fun init(context: Context) {
        // After a failed init both flags are false, so init can be called again.
        if (ready || initializing) return
        initializing = true
        val app = context.applicationContext
        appCtx = app
        // Preparar wake lock + audio focus (independiente del estado del motor TTS).
        try {
            val pm = app.getSystemService(Context.POWER_SERVICE) as PowerManager
            wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "Garradex:speak")
            audioManager = app.getSystemService(Context.AUDIO_SERVICE) as AudioManager
            audioAttrs = AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_ASSISTANT)
                .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH)
                .build()
            // MAY_DUCK lets other audio keep playing at a lower volume instead of stopping.
            focusRequest = AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK)
                .setAudioAttributes(audioAttrs!!).build()
        } catch (_: Throwable) {}
        try {
            // The callback runs later; it uses tts, which is assigned once this constructor
            // returns.
            tts = TextToSpeech(app) { status ->
                initializing = false
                if (status == TextToSpeech.SUCCESS) {
                    try {
                        aplicarAjustes()
                        // Atributos de audio para la voz.
                        audioAttrs?.let { tts?.setAudioAttributes(it) }
                        tts?.setOnUtteranceProgressListener(object : UtteranceProgressListener() {
                            override fun onStart(utteranceId: String?) {}
                            override fun onDone(utteranceId: String?) {
                                if (utteranceId == lastId) release()
                            }
                            @Deprecated("Deprecated in Java")
                            override fun onError(utteranceId: String?) {
                                if (utteranceId == lastId) release()
                            }
                        })
                        ready = true
                        // pending is cleared first, and ready is already true, so this speak call
                        // plays the request instead of storing it again.
                        pending?.let { p -> pending = null; speak(p.text, p.times, p.delayMs, p.volume) }
                    } catch (_: Throwable) { ready = false }
                } else {
                    ready = false
                    // The failed engine is discarded so that the next init creates a new one.
                    try { tts?.shutdown() } catch (_: Throwable) {}
                    tts = null
                }
            }
        } catch (_: Throwable) {
            initializing = false; tts = null; ready = false
        }
    }

    /** Aplica tono, velocidad y la voz elegida desde las preferencias. */
    private fun aplicarAjustes() {
        val app = appCtx ?: return
        val engine = tts ?: return
        try {
            val vozName = Prefs.getVoiceName(app)
            // Uses the saved voice only if an installed engine voice has exactly that name;
            // otherwise it falls back to a locale.
            val elegida = vozName?.let { n -> engine.voices?.firstOrNull { it.name == n } }
            if (elegida != null) {
                engine.setVoice(elegida)
            } else {
                val localeEs = Locale("es", "US")
                val langResult = engine.isLanguageAvailable(localeEs)
                // isLanguageAvailable returns non-negative codes when the language is supported.
                // If es-US is not supported, es-ES is set without being checked.
                val idioma = if (langResult >= 0) localeEs else Locale("es", "ES")
                engine.language = idioma
            }
            // Stored values are clamped, so a saved rate of 3.0 becomes 2.0.
            engine.setSpeechRate(Prefs.getVoiceRate(app).coerceIn(0.5f, 2.0f))
            engine.setPitch(Prefs.getVoicePitch(app).coerceIn(0.5f, 2.0f))
        } catch (_: Throwable) {}
    }

    /** Voces en español instaladas en este celular ("voces latinas" primero, las que requieren internet después). */
    fun vocesEspanol(): List<Voice> {
        return try {
            val prioridad = listOf("US", "MX", "419", "CO", "PE", "AR", "CL", "ES")
            (tts?.voices ?: emptySet())
                .filter { it.locale.language == "es" && !it.features.contains(TextToSpeech.Engine.KEY_FEATURE_NOT_INSTALLED) }
                .sortedWith(compareBy({
                    // Sort order is the country's position in prioridad, with unknown countries
                    // ranked 99; then offline voices before network ones; then name. For example,
                    // MX offline comes before MX network, which comes before AR.
                    val i = prioridad.indexOf(it.locale.country); if (i < 0) 99 else i
                }, { it.isNetworkConnectionRequired }, { it.name }))
        } catch (_: Throwable) { emptyList() }
    }

    /** Etiqueta legible de una voz ("Latina 1", "México 2", …) según su país. */
    fun etiquetaVoz(v: Voice, todas: List<Voice>): String {
        val pais = when (v.locale.country) {
            "US" -> "Latina"; "419" -> "Latina"; "MX" -> "México"; "ES" -> "España"; "" -> "Español"
            else -> v.locale.getDisplayCountry(Locale("es")).ifBlank { v.locale.country }
        }
        // n is the 1-based position among voices of the same country, in the order of todas. For
        // example, two US voices become "Latina 1" and "Latina 2", while a single ES voice becomes
        // just "España".
        val grupo = todas.filter { it.locale.country == v.locale.country }
        val n = grupo.indexOf(v) + 1
        val offline = if (v.isNetworkConnectionRequired) " (con internet)" else ""
        return if (grupo.size > 1) "$pais $n$offline" else "$pais$offline"
    }

    private fun estimateDurationMs(repeats: Int, delayMs: Long): Long {
        // For example, 3 repeats with a 2000 ms delay gives 3×3500 + 2×2000 + 5000 = 19500 ms; any
        // total is capped at 60000 ms.
        val perUtter = 3500L            // margen por cada repetición
        val totalDelay = delayMs * (repeats - 1)
        return (repeats * perUtter + totalDelay + 5000L).coerceAtMost(60_000L)
    }

    private fun acquireAudio(timeoutMs: Long) {
        try {
            focusRequest?.let { audioManager?.requestAudioFocus(it) }
            // When the lock is already held it is not reacquired, so a new speak does not extend
            // the earlier timeout.
            wakeLock?.let { if (!it.isHeld) it.acquire(timeoutMs) }
        } catch (_: Throwable) {}
    }

    internal fun release() {
        // The two steps are in separate try blocks, so a focus error cannot keep the wake lock
        // held.
        try { focusRequest?.let { audioManager?.abandonAudioFocusRequest(it) } } catch (_: Throwable) {}
        try { wakeLock?.let { if (it.isHeld) it.release() } } catch (_: Throwable) {}
    }

    fun speak(text: String, times: Int, delayMs: Long, volume: Float = 1.0f) {
        try {
            val engine = tts
            if (engine == null || !ready) {
                // Guarda y reproduce apenas el motor termina de inicializar.
                pending = Pending(text, times, delayMs, volume)
                return
            }
            // Preferences are read on every call, so setting changes take effect on the next
            // announcement.
            aplicarAjustes() // aplica los ajustes de voz actuales
            // times is clamped to 1–5; delayMs is used as given.
            val safeTimes = times.coerceIn(1, 5)
            acquireAudio(estimateDurationMs(safeTimes, delayMs))
            val params = Bundle().apply { putFloat(TextToSpeech.Engine.KEY_PARAM_VOLUME, volume.coerceIn(0f, 1f)) }
            for (i in 0 until safeTimes) {
                val id = "garradex_${counter++}"
                // This replaces the previous speak's lastId, so the earlier announcement's end no
                // longer releases the lock or focus.
                if (i == safeTimes - 1) lastId = id
                if (i == 0) {
                    // QUEUE_FLUSH cuts off anything still playing, including an earlier
                    // announcement.
                    engine.speak(text, TextToSpeech.QUEUE_FLUSH, params, id)
                } else {
                    // Pausa entre repeticiones + anuncio (QUEUE_ADD para que se encolen en orden).
                    engine.playSilentUtterance(delayMs, TextToSpeech.QUEUE_ADD, "sil_$id")
                    engine.speak(text, TextToSpeech.QUEUE_ADD, params, id)
                }
            }
        } catch (_: Throwable) {
            try { release() } catch (_: Throwable) {} // no dejar el wake lock tomado si fallara el speak
        }
    }
}
