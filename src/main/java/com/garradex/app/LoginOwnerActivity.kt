/*
 * Login screen for business owners. It reads the business, email and password fields and requires
 * all three to be non-empty, then calls SupabaseClient.signInOwner on a background thread. The
 * result comes back on the UI thread, and setLoading(false) runs before either branch. On success
 * the session is stored with role "owner" and MainActivity replaces the whole task. On error the
 * message is shown in txtError.
 */
package com.garradex.app

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.garradex.app.databinding.ActivityLoginOwnerBinding
import kotlin.concurrent.thread

class LoginOwnerActivity : AppCompatActivity() {

    private lateinit var b: ActivityLoginOwnerBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        b = ActivityLoginOwnerBinding.inflate(layoutInflater)
        setContentView(b.root)

        b.btnEntrar.setOnClickListener { intentarLogin() }
        b.btnBack.setOnClickListener { finish() }
    }

    private fun intentarLogin() {
        val negocio = b.inNegocio.text?.toString()?.trim().orEmpty()
        val correo  = b.inCorreo.text?.toString()?.trim().orEmpty()
        // The password is not trimmed, so spaces the user typed stay part of it.
        val clave   = b.inClave.text?.toString().orEmpty()
        if (negocio.isEmpty() || correo.isEmpty() || clave.isEmpty()) {
            b.txtError.text = "Completa los tres campos."; return
        }
        // Disabling the button here stops a second tap from starting a parallel sign-in while one
        // is in flight.
        setLoading(true); b.txtError.text = ""
        thread {
            val r = SupabaseClient.signInOwner(negocio, correo, clave)
            // Views may only be touched on the main thread, so all UI updates after the network
            // call are posted back here.
            runOnUiThread {
                setLoading(false)
                when (r) {
                    is SupabaseClient.LoginResult.Ok -> {
                        Session.save(this, r.access, r.refresh, r.uid, "owner",
                            r.negId, r.negHandle, r.negNombre, r.estado, r.vence)
                        startActivity(Intent(this, MainActivity::class.java))
                        // finishAffinity closes this screen and the ones below it in the task, so
                        // Back from MainActivity does not return to login.
                        finishAffinity()
                    }
                    is SupabaseClient.LoginResult.Error -> b.txtError.text = r.message
                }
            }
        }
    }

    private fun setLoading(s: Boolean) { b.progress.visibility = if (s) View.VISIBLE else View.GONE; b.btnEntrar.isEnabled = !s }
}
