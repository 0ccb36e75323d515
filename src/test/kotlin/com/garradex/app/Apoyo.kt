/*
 * Test support: the stand-in backend of stubs/supabase started fresh for each test on the port that
 * the app's setting names, sessions made through SupabaseClient as the login screens make them,
 * and the voice engine that Robolectric's TextToSpeech stands for.
 */
package com.garradex.app

import android.app.Activity
import android.content.Context
import android.os.Looper
import android.provider.Settings
import android.speech.tts.TextToSpeech
import android.view.View
import java.io.File
import java.net.Socket
import java.net.URI
import java.time.LocalDate
import org.junit.rules.ExternalResource
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowTextToSpeech

const val PEPE = "Bodega Don Pepe"

val app: Context get() = RuntimeEnvironment.getApplication()

/** Starts the stand-in for one test; the app's singletons start clean too. */
class Backend(private val accessTtl: Int = 3600) : ExternalResource() {
    private lateinit var proceso: Process

    override fun before() {
        RealtimeClient.stop()
        for ((campo, valor) in listOf("tts" to null, "pending" to null, "ready" to false, "initializing" to false)) {
            SpeechManager::class.java.getDeclaredField(campo).apply { isAccessible = true }.set(SpeechManager, valor)
        }
        // NotificationManagerCompat keeps the last granted list while the setting is unset.
        Settings.Secure.putString(app.contentResolver, "enabled_notification_listeners", "")
        val uri = URI(SupabaseClient.URL)
        proceso = ProcessBuilder(
            "python3", "stubs/supabase/server.py", "--seed", "stubs/supabase/seed.json", "--port", "${uri.port}",
            "--anon-key", SupabaseClient.ANON_KEY, "--access-ttl", "$accessTtl"
        ).redirectErrorStream(true).redirectOutput(File("target/stand-in.log")).start()
        esperar { runCatching { Socket(uri.host, uri.port).close() }.isSuccess }
    }

    override fun after() = detener()

    /** Takes the backend away, as a lost connection does. */
    fun detener() {
        RealtimeClient.stop()
        proceso.destroy()
        proceso.waitFor()
    }
}

fun <T : View> Activity.vista(id: Int): T = findViewById<T>(id)!!
fun <T : View> View.vista(id: Int): T = findViewById<T>(id)!!

/** Runs the main looper until cond holds, for at most ten seconds. */
fun esperar(cond: () -> Boolean) {
    val fin = System.currentTimeMillis() + 10_000
    while (!cond()) {
        check(System.currentTimeMillis() < fin) { "timed out" }
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(20)
    }
    shadowOf(Looper.getMainLooper()).idle()
}

/** Lets the background replies that are under way land. */
fun asentar() {
    Thread.sleep(500)
    esperar { true }
}

fun sesionDueno(correo: String = "pepe@bodega.pe", clave: String = "pepe1234", negocio: String = PEPE) =
    (SupabaseClient.signInOwner(negocio, correo, clave) as SupabaseClient.LoginResult.Ok).also {
        Session.save(app, it.access, it.refresh, it.uid, "owner", it.negId, it.negHandle, it.negNombre, it.estado, it.vence)
    }

/** PEPE's owner signed in on another phone: the tokens only, nothing is saved on this one. */
fun duenoEnOtroCelular() = SupabaseClient.signInOwner(PEPE, "pepe@bodega.pe", "pepe1234") as SupabaseClient.LoginResult.Ok

/** The owner of PEPE creates the worker, who then logs in on this phone. */
fun sesionTrabajador(usuario: String = "ana", clave: String = "ana1"): SupabaseClient.LoginResult.Ok {
    val dueno = duenoEnOtroCelular()
    SupabaseClient.crearTrabajador(dueno.access, dueno.refresh, usuario, clave)
    val r = SupabaseClient.signInWorker(PEPE, usuario, clave) as SupabaseClient.LoginResult.Ok
    SupabaseClient.registrarDispositivo(r.access, r.refresh, Session.deviceId(app))
    Session.save(app, r.access, r.refresh, r.uid, "worker", r.negId, r.negHandle, r.negNombre, r.estado, r.vence)
    return r
}

/** The stand-in never reports a paid business: only test code makes a session paid. */
fun pagado() = Session.updateSubscription(app, null, null, "active", LocalDate.now().plusDays(30).toString())

/** Robolectric's engine behind SpeechManager, reported ready as a real engine would. */
fun voz(): ShadowTextToSpeech {
    SpeechManager.init(app)
    val tts = SpeechManager::class.java.getDeclaredField("tts").apply { isAccessible = true }.get(SpeechManager)
    val s = shadowOf(tts as TextToSpeech)
    s.onInitListener.onInit(TextToSpeech.SUCCESS)
    return s
}
