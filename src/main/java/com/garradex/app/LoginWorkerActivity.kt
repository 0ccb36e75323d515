/*
 * Login screen for workers. It follows the same flow as the owner login, but identifies the user
 * by business and username. After a successful sign-in it also registers this device's id with the
 * returned tokens, still on the background thread. Only then does it switch to the UI thread to
 * save a "worker" session and open MainActivity. Because registration runs before runOnUiThread,
 * the progress indicator stays visible until that call returns.
 */
package com.garradex.app

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.garradex.app.databinding.ActivityLoginWorkerBinding
import kotlin.concurrent.thread

class LoginWorkerActivity : AppCompatActivity() {

    private lateinit var b: ActivityLoginWorkerBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        b = ActivityLoginWorkerBinding.inflate(layoutInflater)
        setContentView(b.root)

        b.btnEntrar.setOnClickListener { intentarLogin() }
        b.btnBack.setOnClickListener { finish() }
    }

    private fun intentarLogin() {
        val negocio = b.inNegocio.text?.toString()?.trim().orEmpty()
        val usuario = b.inUsuario.text?.toString()?.trim().orEmpty()
        val clave   = b.inClave.text?.toString().orEmpty()
        if (negocio.isEmpty() || usuario.isEmpty() || clave.isEmpty()) {
            b.txtError.text = "Completa los tres campos."; return
        }
        setLoading(true); b.txtError.text = ""
        thread {
            val r = SupabaseClient.signInWorker(negocio, usuario, clave)
            // Login ok → registrar este dispositivo
            if (r is SupabaseClient.LoginResult.Ok) {
                // Its return value is not used, so the session is saved and MainActivity opens
                // whatever registration returns.
                SupabaseClient.registrarDispositivo(r.access, r.refresh, Session.deviceId(this))
            }
            runOnUiThread {
                setLoading(false)
                when (r) {
                    is SupabaseClient.LoginResult.Ok -> {
                        // The role string "worker" is what separates this session from an owner
                        // session saved with the same fields.
                        Session.save(this, r.access, r.refresh, r.uid, "worker",
                            r.negId, r.negHandle, r.negNombre, r.estado, r.vence)
                        startActivity(Intent(this, MainActivity::class.java))
                        // This clears the login screens from the task so Back cannot lead to them.
                        finishAffinity()
                    }
                    is SupabaseClient.LoginResult.Error -> b.txtError.text = r.message
                }
            }
        }
    }

    private fun setLoading(s: Boolean) { b.progress.visibility = if (s) View.VISIBLE else View.GONE; b.btnEntrar.isEnabled = !s }
}
