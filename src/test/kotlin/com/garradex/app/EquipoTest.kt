/*
 * Drives the owner's team tab in MainActivity: it lists, adds and deletes workers through dialogs
 * against the backend, and copies the business name. agregar fills the add dialog, confirms it and
 * waits for the progress view to hide. That way each add, whether accepted or rejected, has
 * finished its round trip before the list or toast is checked.
 */
package com.garradex.app

import android.content.ClipboardManager
import android.content.Context
import android.content.DialogInterface
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class EquipoTest {
    @get:Rule val backend = Backend()

    /**
     * Returns the most recent dialog from any screen, so it must be read right after the click
     * that opens it.
     */
    private fun dialogo() = ShadowDialog.getLatestDialog() as AlertDialog

    private fun agregar(a: MainActivity, usuario: String, clave: String) {
        a.vista<View>(R.id.btnAgregar).performClick()
        val d = dialogo()
        d.findViewById<EditText>(R.id.inUsuario)!!.setText(usuario)
        d.findViewById<EditText>(R.id.inClave)!!.setText(clave)
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        esperar { a.vista<View>(R.id.progress).visibility == View.GONE }
    }

    @Test
    fun listaAgregaYEliminaTrabajadores() {
        sesionDueno()
        val a = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        a.irA(R.id.nav_equipo)
        // The empty message appearing means the first load from the backend has ended with no
        // workers.
        esperar { a.findViewById<View>(R.id.txtEmpty)?.visibility == View.VISIBLE }
        val lista = a.vista<LinearLayout>(R.id.listContainer)

        agregar(a, "Rosa", "rosa1")
        esperar { lista.childCount == 1 }
        assertEquals("Rosa", lista.getChildAt(0).vista<TextView>(R.id.txtNombre).text.toString())
        assertEquals("Aún no ingresó", lista.getChildAt(0).vista<TextView>(R.id.txtEstado).text.toString())

        // "rosa" differs from "Rosa" only in case and is still refused as a duplicate.
        agregar(a, "rosa", "otra1")
        assertEquals("Ya tienes un trabajador con ese usuario.", ShadowToast.getTextOfLatestToast())
        // "123" has three characters, under the four-character minimum the toast asks for.
        agregar(a, "Beto", "123")
        assertEquals("Pon un usuario y una contraseña de al menos 4 caracteres.", ShadowToast.getTextOfLatestToast())
        esperar { true }
        // Neither refused add reached the list.
        assertEquals(1, lista.childCount)

        lista.getChildAt(0).vista<View>(R.id.btnEliminar).performClick()
        dialogo().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        esperar { lista.childCount == 0 && a.vista<View>(R.id.txtEmpty).visibility == View.VISIBLE }
    }

    @Test
    fun copiaElNegocioConElQueEntranLosTrabajadores() {
        sesionDueno()
        val a = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        a.irA(R.id.nav_equipo)
        esperar { true }
        // Tapping the handle text copies the business name as typed at login, PEPE, not a handle
        // form of it.
        a.vista<View>(R.id.txtHandleEquipo).performClick()
        val cm = app.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        assertEquals(PEPE, cm.primaryClip!!.getItemAt(0).text.toString())
    }
}
