/*
 * Checks resource ids in the app's R against fixed values. A few ids must resolve to their
 * expected names, and every field that also exists in the matching com.garradex.app.generated.R
 * nested class must hold the same int.
 */
package com.garradex.app

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class RecursosTest {

    /** Every resource the app ships has the id written in the checked-in R. */
    @Test
    fun idsFijos() {
        val res = app.resources
        assertEquals("com.garradex.app:layout/fragment_historial", res.getResourceName(R.layout.fragment_historial))
        assertEquals("com.garradex.app:anim/pestana_sale", res.getResourceName(R.anim.pestana_sale))
        assertEquals("com.garradex.app:style/Theme.Llego", res.getResourceName(R.style.Theme_Llego))
        assertEquals("com.garradex.app:drawable/ic_stat_llego", res.getResourceName(R.drawable.ic_stat_llego))
        assertEquals("Llego", res.getString(R.string.app_name))
        var comparados = 0
        for (k in R::class.java.declaredClasses) {
            // Nested classes or fields without a counterpart are skipped, so the total of 152
            // catches comparisons that silently drop out.
            val generado = runCatching { Class.forName("com.garradex.app.generated.R$" + k.simpleName) }.getOrNull() ?: continue
            for (f in k.declaredFields) {
                val g = runCatching { generado.getField(f.name) }.getOrNull() ?: continue
                assertEquals("${k.simpleName}.${f.name}", f.getInt(null), g.getInt(null))
                comparados++
            }
        }
        assertEquals(152, comparados)
    }
}
