/*
 * Stores the app's settings in one private SharedPreferences file and exposes each one as a
 * read-write extension property on Context, so any component holding a Context can read or change
 * it directly. Every getter supplies a default when its key is absent. Every setter writes with
 * apply(), so the in-memory value changes at once and the disk write happens later. appendLog
 * builds a rolling log on top of the log property.
 */
package com.garradex.app

import android.content.Context
import android.content.SharedPreferences

object Prefs {
    /**
     * This file name and every key below decide where values are stored, so renaming one makes
     * previously saved values unreachable and its getter falls back to its default.
     */
    private const val FILE = "garradex_prefs"

    private const val KEY_ENABLED = "enabled"
    private const val KEY_REPEAT = "repeat_count"
    private const val KEY_DELAY = "repeat_delay"
    private const val KEY_MUTED = "voice_muted"
    private const val KEY_VOLUME = "voice_volume"
    private const val KEY_LOG = "log"

    private const val KEY_LEARN_PLIN = "learn_plin"
    private const val KEY_PLIN_PKGS = "plin_packages"
    private const val KEY_VOICE_NAME = "voice_name"
    private const val KEY_VOICE_RATE = "voice_rate"
    private const val KEY_VOICE_PITCH = "voice_pitch"

    // Anuncio en pantalla
    private const val KEY_AVISO = "aviso_pantalla"

    // Aprendizaje de paquetes de apps bancarias
    private const val KEY_LEARN_BANCOS = "learn_bancos"
    private const val KEY_BANCO_PKGS = "banco_packages"

    /**
     * The same named file is opened on each access, and the platform caches the instance per name,
     * so repeated calls share one in-memory map.
     */
    private fun Context.prefs(): SharedPreferences =
        getSharedPreferences(FILE, Context.MODE_PRIVATE)

    // --- Activación global ---
    var Context.enabled: Boolean
        get() = prefs().getBoolean(KEY_ENABLED, false)
        set(value) = prefs().edit().putBoolean(KEY_ENABLED, value).apply()

    // --- Política de repetición ---
    var Context.repeatCount: Int
        get() = prefs().getInt(KEY_REPEAT, 1)
        set(value) = prefs().edit().putInt(KEY_REPEAT, value).apply()

    /**
     * The value is stored with putLong, so it must keep being read as a Long under this key; until
     * something is saved it reads as 1500 ms.
     */
    var Context.repeatDelayMs: Long
        get() = prefs().getLong(KEY_DELAY, 1500L)
        set(value) = prefs().edit().putLong(KEY_DELAY, value).apply()

    // --- Voz ---
    var Context.voiceMuted: Boolean
        get() = prefs().getBoolean(KEY_MUTED, false)
        set(value) = prefs().edit().putBoolean(KEY_MUTED, value).apply()

    /**
     * No range is enforced here, so callers must clamp a volume before saving it.
     */
    var Context.voiceVolume: Float
        get() = prefs().getFloat(KEY_VOLUME, 1f)
        set(value) = prefs().edit().putFloat(KEY_VOLUME, value).apply()

    // --- Bitácora de la última actividad ---
    var Context.log: String
        get() = prefs().getString(KEY_LOG, "") ?: ""
        set(value) = prefs().edit().putString(KEY_LOG, value).apply()

    // Modo aprendizaje de paquetes Plin.
    var Context.learnPlin: Boolean
        get() = prefs().getBoolean(KEY_LEARN_PLIN, false)
        set(value) = prefs().edit().putBoolean(KEY_LEARN_PLIN, value).apply()

    /**
     * The setter replaces the whole stored set. To add a package, copy the returned set into a new
     * one, add to it and assign it back.
     */
    var Context.plinPackages: Set<String>
        get() = prefs().getStringSet(KEY_PLIN_PKGS, emptySet()) ?: emptySet()
        set(value) = prefs().edit().putStringSet(KEY_PLIN_PKGS, value).apply()

    // Voz elegida (null = ninguna guardada).
    var Context.voiceName: String?
        get() = prefs().getString(KEY_VOICE_NAME, null)
        set(value) = prefs().edit().putString(KEY_VOICE_NAME, value).apply()

    // Velocidad de lectura (1.0 = normal).
    var Context.voiceRate: Float
        get() = prefs().getFloat(KEY_VOICE_RATE, 1.0f)
        set(value) = prefs().edit().putFloat(KEY_VOICE_RATE, value).apply()

    // Tono de la voz (1.0 = normal).
    var Context.voicePitch: Float
        get() = prefs().getFloat(KEY_VOICE_PITCH, 1.0f)
        set(value) = prefs().edit().putFloat(KEY_VOICE_PITCH, value).apply()

    // Mostrar el anuncio en pantalla (activado por defecto)
    var Context.avisoPantalla: Boolean
        get() = prefs().getBoolean(KEY_AVISO, true)
        set(value) = prefs().edit().putBoolean(KEY_AVISO, value).apply()

    var Context.learnBancos: Boolean
        get() = prefs().getBoolean(KEY_LEARN_BANCOS, false)
        set(value) = prefs().edit().putBoolean(KEY_LEARN_BANCOS, value).apply()

    /**
     * This property follows the same whole-set replacement rule as plinPackages.
     */
    var Context.bancoPackages: Set<String>
        get() = prefs().getStringSet(KEY_BANCO_PKGS, emptySet()) ?: emptySet()
        set(value) = prefs().edit().putStringSet(KEY_BANCO_PKGS, value).apply()

    // Antepone la línea y conserva las 15 más recientes.
    fun Context.appendLog(line: String) {
        // Splitting the empty default gives one blank entry, which the filter drops, so the first
        // append stores just the new line.
        val current = log.split("\n").filter { it.isNotBlank() }
        // The newest entry comes first. With 15 entries already stored, prepending makes 16, and
        // take(15) drops the oldest one at the end.
        log = (listOf(line) + current).take(15).joinToString("\n")
    }
}
