/*
 * Stores the app's settings in one private SharedPreferences file and exposes each one as a
 * getter and setter pair that takes the Context, such as getEnabled(ctx) and setEnabled(ctx, v),
 * so any component holding a Context can read or change it directly. Every getter supplies a
 * default when its key is absent. Every setter writes with apply(), so the in-memory value changes
 * at once and the disk write happens later. appendLog builds a rolling log on top of getLog and
 * setLog.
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
    fun getEnabled(ctx: Context): Boolean = ctx.prefs().getBoolean(KEY_ENABLED, false)
    fun setEnabled(ctx: Context, value: Boolean) = ctx.prefs().edit().putBoolean(KEY_ENABLED, value).apply()

    // --- Política de repetición ---
    fun getRepeatCount(ctx: Context): Int = ctx.prefs().getInt(KEY_REPEAT, 1)
    fun setRepeatCount(ctx: Context, value: Int) = ctx.prefs().edit().putInt(KEY_REPEAT, value).apply()

    /**
     * The value is stored with putLong, so it must keep being read as a Long under this key; until
     * something is saved it reads as 1500 ms.
     */
    fun getRepeatDelayMs(ctx: Context): Long = ctx.prefs().getLong(KEY_DELAY, 1500L)
    fun setRepeatDelayMs(ctx: Context, value: Long) = ctx.prefs().edit().putLong(KEY_DELAY, value).apply()

    // --- Voz ---
    fun getVoiceMuted(ctx: Context): Boolean = ctx.prefs().getBoolean(KEY_MUTED, false)
    fun setVoiceMuted(ctx: Context, value: Boolean) = ctx.prefs().edit().putBoolean(KEY_MUTED, value).apply()

    /**
     * No range is enforced here, so callers must clamp a volume before saving it.
     */
    fun getVoiceVolume(ctx: Context): Float = ctx.prefs().getFloat(KEY_VOLUME, 1f)
    fun setVoiceVolume(ctx: Context, value: Float) = ctx.prefs().edit().putFloat(KEY_VOLUME, value).apply()

    // --- Bitácora de la última actividad ---
    fun getLog(ctx: Context): String = ctx.prefs().getString(KEY_LOG, "") ?: ""
    fun setLog(ctx: Context, value: String) = ctx.prefs().edit().putString(KEY_LOG, value).apply()

    // Modo aprendizaje de paquetes Plin.
    fun getLearnPlin(ctx: Context): Boolean = ctx.prefs().getBoolean(KEY_LEARN_PLIN, false)
    fun setLearnPlin(ctx: Context, value: Boolean) = ctx.prefs().edit().putBoolean(KEY_LEARN_PLIN, value).apply()

    /**
     * The setter replaces the whole stored set. To add a package, copy the returned set into a new
     * one, add to it and pass it to the setter.
     */
    fun getPlinPackages(ctx: Context): Set<String> = ctx.prefs().getStringSet(KEY_PLIN_PKGS, emptySet()) ?: emptySet()
    fun setPlinPackages(ctx: Context, value: Set<String>) = ctx.prefs().edit().putStringSet(KEY_PLIN_PKGS, value).apply()

    // Voz elegida (null = ninguna guardada).
    fun getVoiceName(ctx: Context): String? = ctx.prefs().getString(KEY_VOICE_NAME, null)
    fun setVoiceName(ctx: Context, value: String?) = ctx.prefs().edit().putString(KEY_VOICE_NAME, value).apply()

    // Velocidad de lectura (1.0 = normal).
    fun getVoiceRate(ctx: Context): Float = ctx.prefs().getFloat(KEY_VOICE_RATE, 1.0f)
    fun setVoiceRate(ctx: Context, value: Float) = ctx.prefs().edit().putFloat(KEY_VOICE_RATE, value).apply()

    // Tono de la voz (1.0 = normal).
    fun getVoicePitch(ctx: Context): Float = ctx.prefs().getFloat(KEY_VOICE_PITCH, 1.0f)
    fun setVoicePitch(ctx: Context, value: Float) = ctx.prefs().edit().putFloat(KEY_VOICE_PITCH, value).apply()

    // Mostrar el anuncio en pantalla (activado por defecto)
    fun getAvisoPantalla(ctx: Context): Boolean = ctx.prefs().getBoolean(KEY_AVISO, true)
    fun setAvisoPantalla(ctx: Context, value: Boolean) = ctx.prefs().edit().putBoolean(KEY_AVISO, value).apply()

    fun getLearnBancos(ctx: Context): Boolean = ctx.prefs().getBoolean(KEY_LEARN_BANCOS, false)
    fun setLearnBancos(ctx: Context, value: Boolean) = ctx.prefs().edit().putBoolean(KEY_LEARN_BANCOS, value).apply()

    /**
     * This setting follows the same whole-set replacement rule as the Plin packages.
     */
    fun getBancoPackages(ctx: Context): Set<String> = ctx.prefs().getStringSet(KEY_BANCO_PKGS, emptySet()) ?: emptySet()
    fun setBancoPackages(ctx: Context, value: Set<String>) = ctx.prefs().edit().putStringSet(KEY_BANCO_PKGS, value).apply()

    // Antepone la línea y conserva las 15 más recientes.
    fun appendLog(ctx: Context, line: String) {
        // Splitting the empty default gives one blank entry, which the filter drops, so the first
        // append stores just the new line.
        val current = getLog(ctx).split("\n").filter { it.isNotBlank() }
        // The newest entry comes first. With 15 entries already stored, prepending makes 16, and
        // take(15) drops the oldest one at the end.
        setLog(ctx, (listOf(line) + current).take(15).joinToString("\n"))
    }
}
