/*
 * Shows the business's workers and lets the owner create and delete them, refetching the list
 * every time the screen resumes. Each server call runs on a background thread with the stored
 * access and refresh tokens, and any tokens returned on success are saved back to Session before
 * the UI is touched. All UI updates go through enPantalla, which runs on the main thread and drops
 * the update if the view was destroyed meanwhile. Create and delete both trigger a full reload on
 * success, so the rows always come from the server.
 */
package com.garradex.app

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.fragment.app.Fragment
import com.garradex.app.databinding.DialogTrabajadorBinding
import com.garradex.app.databinding.FragmentEquipoBinding
import com.garradex.app.databinding.ItemTrabajadorBinding
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import kotlin.concurrent.thread

// Pantalla "Equipo": la lista de trabajadores del negocio. El dueño los crea y los elimina
// desde el teléfono.
class EquipoFragment : Fragment(R.layout.fragment_equipo) {

    /**
     * Set in onViewCreated and cleared in onDestroyView, so background callbacks must check it
     * before touching views.
     */
    private var _b: FragmentEquipoBinding? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val b = FragmentEquipoBinding.bind(view)
        _b = b

        b.btnAgregar.setOnClickListener { dialogoAgregar() }

        // Nombre del negocio con el que entran los trabajadores; al tocarlo se copia.
        val ctx = requireContext()
        // Computed once per view; the click listener copies this same string rather than
        // recomputing it.
        val identidad = Comun.nombreParaEntrar(ctx)
        b.txtHandleEquipo.text = "Tus trabajadores entran con el negocio:  " + identidad
        b.txtHandleEquipo.setOnClickListener { Comun.copiarNegocio(requireContext(), identidad) }
    }

    /**
     * Reloading here, not only in onViewCreated, refreshes the list whenever the screen returns to
     * the foreground.
     */
    override fun onResume() { super.onResume(); cargarLista() }

    override fun onDestroyView() { super.onDestroyView(); _b = null }

    // Ejecuta una acción sobre la UI sólo si la vista sigue viva.
    private fun enPantalla(accion: (FragmentEquipoBinding, Context) -> Unit) {
        // If the fragment is detached, activity is null and the update is silently skipped.
        activity?.runOnUiThread {
            // Checked inside the posted block because the view can be destroyed between posting
            // and running.
            val bb = _b ?: return@runOnUiThread
            val ctx = context ?: return@runOnUiThread
            accion(bb, ctx)
        }
    }

    // ---------- Cargar la lista desde el servidor ----------
    private fun cargarLista() {
        // The application context keeps the thread from holding the fragment; any missing session
        // value aborts before the spinner is shown.
        val ctx = context?.applicationContext ?: return
        val acc = Session.getAccessToken(ctx) ?: return
        val ref = Session.getRefreshToken(ctx) ?: return
        val negocioId = Session.getNegocioId(ctx) ?: return

        _b?.progress?.visibility = View.VISIBLE
        thread {
            val r = SupabaseClient.listarTrabajadores(acc, ref, negocioId)
            if (r is SupabaseClient.ListResult.Ok) {
                // Tokens are stored only on Ok; an Error leaves the saved tokens unchanged.
                r.access?.let { Session.setAccessToken(ctx, it) }
                r.refresh?.let { Session.setRefreshToken(ctx, it) }
            }
            enPantalla { b, c ->
                b.progress.visibility = View.GONE
                // Clearing before rebuilding keeps repeated loads from duplicating rows; on Error
                // the list stays empty and the empty-state text keeps its previous visibility.
                b.listContainer.removeAllViews()
                when (r) {
                    is SupabaseClient.ListResult.Ok -> {
                        b.txtEmpty.visibility = if (r.items.isEmpty()) View.VISIBLE else View.GONE
                        r.items.forEach { t -> b.listContainer.addView(fila(t)) }
                    }
                    SupabaseClient.ListResult.Error ->
                        Toast.makeText(c, "No se pudo cargar la lista. Revisa tu internet.", Toast.LENGTH_SHORT).show()
                }
            }
        }
    }

    // Infla una fila de trabajador (item_trabajador.xml) y la llena con sus datos.
    private fun fila(t: SupabaseClient.Trabajador): View {
        // Only called from inside enPantalla, after _b was confirmed non-null on the main thread,
        // so the assertion holds there.
        val b = _b!!
        val v = ItemTrabajadorBinding.inflate(layoutInflater, b.listContainer, false)
        val ctx = requireContext()
        v.txtNombre.text = t.nombre
        // A non-null deviceId marks the worker as connected; null means they have not signed in
        // yet.
        if (t.deviceId != null) {
            v.txtEstado.text = "● Conectado a un celular"
            v.txtEstado.setTextColor(ctx.getColor(R.color.verde))
        } else {
            v.txtEstado.text = "Aún no ingresó"
            v.txtEstado.setTextColor(ctx.getColor(R.color.gris_texto))
        }
        // Deletion always passes through the confirmation dialog first.
        v.btnEliminar.setOnClickListener { confirmarEliminar(t) }
        return v.root
    }

    // ---------- Diálogo para agregar un trabajador (usuario + contraseña) ----------
    private fun dialogoAgregar() {
        val ctx = requireContext()
        val v = DialogTrabajadorBinding.inflate(layoutInflater)

        MaterialAlertDialogBuilder(ctx)
            .setTitle("Nuevo trabajador")
            .setView(v.root)
            .setPositiveButton("Crear") { _, _ ->
                val user = v.inUsuario.text?.toString()?.trim() ?: ""
                val clave = v.inClave.text?.toString() ?: ""
                // For example, a three-character password is rejected; the dialog still closes
                // after the toast and the input is lost.
                if (user.isEmpty() || clave.length < 4) {
                    Toast.makeText(ctx, "Pon un usuario y una contraseña de al menos 4 caracteres.", Toast.LENGTH_LONG).show()
                } else {
                    crear(user, clave)
                }
            }
            .setNegativeButton("Cancelar", null)
            .show()
    }

    /**
     * Unlike cargarLista, creating needs no negocioId, only the two tokens.
     */
    private fun crear(user: String, clave: String) {
        val ctx = context?.applicationContext ?: return
        val acc = Session.getAccessToken(ctx) ?: return
        val ref = Session.getRefreshToken(ctx) ?: return

        _b?.progress?.visibility = View.VISIBLE
        thread {
            val r = SupabaseClient.crearTrabajador(acc, ref, user, clave)
            if (r is SupabaseClient.OpResult.Ok) {
                r.access?.let { Session.setAccessToken(ctx, it) }
                r.refresh?.let { Session.setRefreshToken(ctx, it) }
            }
            enPantalla { b, c ->
                b.progress.visibility = View.GONE
                when (r) {
                    is SupabaseClient.OpResult.Ok -> {
                        Toast.makeText(c, "Trabajador “$user” creado.", Toast.LENGTH_SHORT).show()
                        // The new worker is not inserted locally; the list is refetched so it
                        // matches the server.
                        cargarLista()
                    }
                    is SupabaseClient.OpResult.Error ->
                        Toast.makeText(c, r.message, Toast.LENGTH_LONG).show()
                }
            }
        }
    }

    // ---------- Eliminar trabajador (con confirmación) ----------
    private fun confirmarEliminar(t: SupabaseClient.Trabajador) {
        MaterialAlertDialogBuilder(requireContext())
            .setTitle("Eliminar trabajador")
            .setMessage("¿Eliminar a “${t.nombre}”? Dejará de recibir tus pagos al instante.")
            .setPositiveButton("Eliminar") { _, _ -> eliminar(t) }
            .setNegativeButton("Cancelar", null)
            .show()
    }

    private fun eliminar(t: SupabaseClient.Trabajador) {
        val ctx = context?.applicationContext ?: return
        val acc = Session.getAccessToken(ctx) ?: return
        val ref = Session.getRefreshToken(ctx) ?: return

        _b?.progress?.visibility = View.VISIBLE
        thread {
            // The server deletes by userId, so two workers with the same name are not confused.
            val r = SupabaseClient.eliminarTrabajador(acc, ref, t.userId)
            if (r is SupabaseClient.OpResult.Ok) {
                r.access?.let { Session.setAccessToken(ctx, it) }
                r.refresh?.let { Session.setRefreshToken(ctx, it) }
            }
            enPantalla { b, c ->
                b.progress.visibility = View.GONE
                when (r) {
                    is SupabaseClient.OpResult.Ok -> {
                        Toast.makeText(c, "Trabajador eliminado.", Toast.LENGTH_SHORT).show()
                        // A reload after deleting removes the row, since no view is removed
                        // locally.
                        cargarLista()
                    }
                    is SupabaseClient.OpResult.Error ->
                        Toast.makeText(c, r.message, Toast.LENGTH_LONG).show()
                }
            }
        }
    }
}
