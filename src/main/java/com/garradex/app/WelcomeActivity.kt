/*
 * First screen for a logged-out user: one button opens the owner login and the other the worker
 * login. When a forced logout sent the user here, the reason arrives as the extra "motivo" and is
 * shown in a dialog.
 */
package com.garradex.app

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.garradex.app.databinding.ActivityWelcomeBinding
import com.google.android.material.dialog.MaterialAlertDialogBuilder

class WelcomeActivity : AppCompatActivity() {

    private lateinit var b: ActivityWelcomeBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        b = ActivityWelcomeBinding.inflate(layoutInflater)
        setContentView(b.root)

        b.btnDueno.setOnClickListener { startActivity(Intent(this, LoginOwnerActivity::class.java)) }
        b.btnTrabajador.setOnClickListener { startActivity(Intent(this, LoginWorkerActivity::class.java)) }

        // Only on first creation, so turning the phone does not show the reason again.
        val motivo = intent.getStringExtra("motivo")
        if (motivo != null && savedInstanceState == null) {
            MaterialAlertDialogBuilder(this)
                .setTitle("Se cerró tu sesión")
                .setMessage(motivo)
                .setPositiveButton("Entendido", null)
                .show()
        }
    }
}
