/*
 * Gates the app on a stored login, then hosts a bottom-navigation screen whose tabs swap fragments
 * in one container. The role read from Session picks between two paths: owners run the background
 * engine only when enabled and granted notification access, while workers always run it. On every
 * resume the engine is restarted and the account is refreshed on a background thread, with the
 * result applied on the UI thread. Logging out stops the engine and clears the session.
 */
package com.garradex.app

import android.content.Intent
import android.os.Bundle
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.garradex.app.databinding.ActivityMainBinding
import kotlin.concurrent.thread

/**
 * Activity única con barra inferior: Inicio · Historial · Equipo · Ajustes.
 */
class MainActivity : AppCompatActivity() {

    private lateinit var b: ActivityMainBinding
    /**
     * This is read again from the stored role each time it is used. Any role value other than
     * "worker" counts as owner.
     */
    val esDueno: Boolean get() = Session.getRole(this) != "worker"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The activity returns before b is set, so nothing below may run for a logged-out user.
        if (!Session.isLoggedIn(this)) {
            startActivity(Intent(this, WelcomeActivity::class.java))
            finish()
            return
        }

        b = ActivityMainBinding.inflate(layoutInflater)
        setContentView(b.root)
        SpeechManager.init(this)
        NotifPermission.request(this)
        BatteryOptim.request(this)

        // This removes the team tab for workers before the listeners are attached.
        if (!esDueno) b.nav.menu.removeItem(R.id.nav_equipo)

        // onItemSelected cambia de pestaña al instante.
        // onItemReselected (volver a tocar la activa) se ignora a propósito.
        b.nav.setOnItemSelectedListener { item ->
            mostrar(item.itemId)
            true
        }
        b.nav.setOnItemReselectedListener { /* no-op */ }

        // This only runs on first creation, so after recreation the restored fragment is kept and
        // the screen does not reset to InicioFragment.
        if (savedInstanceState == null) mostrar(R.id.nav_inicio)

        // Workers start the service here without any condition. Owners depend on the checks in
        // asegurarMotor.
        if (!esDueno) GarradexService.start(this)
    }

    override fun onResume() {
        super.onResume()
        asegurarMotor()
        refrescarCuenta()
    }

    /** Navega a una pestaña de la barra inferior. */
    fun irA(itemId: Int) {
        // Setting the selected item fires the item-selected listener, which calls mostrar.
        // Selecting the tab that is already active hits the no-op reselect listener instead.
        b.nav.selectedItemId = itemId
    }

    private fun mostrar(itemId: Int) {
        // Any unknown id falls back to InicioFragment.
        val fragment: Fragment = when (itemId) {
            R.id.nav_historial -> HistorialFragment()
            R.id.nav_equipo -> EquipoFragment()
            R.id.nav_ajustes -> AjustesFragment()
            else -> InicioFragment()
        }
        // replace is not added to a back stack, so Back leaves the activity instead of going to
        // the previous tab.
        supportFragmentManager.beginTransaction()
            .setCustomAnimations(R.anim.pestana_entra, R.anim.pestana_sale)
            .setReorderingAllowed(true)
            .replace(R.id.contenedor, fragment)
            .commit()
    }

    /** Llamado tras refrescar la cuenta. */
    internal fun refrescarPestana() {
        // Only fragments that implement Refrescable are refreshed. Others are skipped by the safe
        // cast.
        val f = supportFragmentManager.findFragmentById(R.id.contenedor)
        (f as? Refrescable)?.refrescar()
    }

    // --- Motor -------------------------------------------------------------

    private fun asegurarMotor() {
        if (esDueno) {
            if (Prefs.getEnabled(this) && Comun.tieneAccesoNotificaciones(this)) {
                GarradexService.start(this)
                YapeNotificationListener.nudge(this)
                Watchdog.schedule(this)
            }
        } else {
            GarradexService.start(this)
            Watchdog.schedule(this)
        }
    }

    /** Enciende/apaga todo. */
    fun cambiarSistema(encender: Boolean) {
        // The flag is saved first, so the choice persists even when settings are opened instead. A
        // true flag lets asegurarMotor start the engine on a later resume once access exists.
        Prefs.setEnabled(this, encender)
        if (encender) {
            if (Comun.tieneAccesoNotificaciones(this)) {
                SpeechManager.init(this)
                GarradexService.start(this)
                YapeNotificationListener.nudge(this)
                Watchdog.schedule(this)
                BatteryOptim.request(this)
            } else {
                Comun.abrirAjustesNotificaciones(this)
            }
        } else {
            GarradexService.stop(this)
        }
    }

    /** Reactiva/reconecta a mano. */
    fun reactivar() {
        if (esDueno) {
            YapeNotificationListener.forceRebind(this)
            GarradexService.start(this)
            Watchdog.schedule(this)
            Toast.makeText(this, "Sistema reactivado ✓", Toast.LENGTH_SHORT).show()
        } else {
            // For workers, the realtime client is stopped before the service is started again.
            RealtimeClient.stop()
            GarradexService.start(this)
            Watchdog.schedule(this)
            Toast.makeText(this, "Reconectando ✓", Toast.LENGTH_SHORT).show()
        }
    }

    private fun refrescarCuenta() {
        // If any token or the business id is missing, the refresh is skipped silently.
        val access = Session.getAccessToken(this) ?: return
        val refresh = Session.getRefreshToken(this) ?: return
        val negocioId = Session.getNegocioId(this) ?: return
        val userId = Session.getUserId(this)
        // The role is captured on the UI thread before the background work starts.
        val trabajador = !esDueno

        thread {
            val res = SupabaseClient.refreshSubscription(access, refresh, negocioId)
            val miDevice = if (trabajador && userId != null)
                SupabaseClient.miDeviceId(access, refresh, userId) else null
            val miId = Session.deviceId(this)
            runOnUiThread {
                // The activity may have closed while the network calls ran.
                if (isFinishing || isDestroyed) return@runOnUiThread
                when (res) {
                    is SupabaseClient.SubResult.Ok -> {
                        Session.updateSubscription(
                            this, res.access, res.refresh, res.estado, res.vence
                        )
                        refrescarPestana()
                    }
                    is SupabaseClient.SubResult.Unauthorized -> {
                        // An unauthorized result logs out and skips the device check below.
                        cerrarSesion()
                        return@runOnUiThread
                    }
                    else -> {}
                }
                // Otro dispositivo tomó la sesión.
                if (trabajador && miDevice != null && miDevice != miId) {
                    // A null device id never triggers this; only a non-null id different from the
                    // local one does.
                    cerrarSesion("Tu cuenta se abrió en otro dispositivo.")
                }
            }
        }
    }

    fun cerrarSesion(motivo: String? = null) {
        if (esDueno) Prefs.setEnabled(this, false)
        GarradexService.stop(this)
        if (!esDueno) RealtimeClient.stop()
        Watchdog.cancel(this)
        // Session is cleared only after the role checks above, because esDueno reads the role from
        // Session.
        Session.clear(this)
        val i = Intent(this, WelcomeActivity::class.java)
        if (motivo != null) i.putExtra("motivo", motivo)
        startActivity(i)
        // This closes every activity in the task, so Back cannot return past the welcome screen.
        finishAffinity()
    }
}
