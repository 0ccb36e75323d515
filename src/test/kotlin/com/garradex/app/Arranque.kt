/*
 * The app's start in its host here, Robolectric: it launches MainActivity by its launcher intent
 * against the stand-in backend, opens the activity that MainActivity starts as Android would, then
 * prints the texts the screen shows and saves a screenshot to target/screenshots/arranque.png.
 *   mvn -q test -Dtest=Arranque -Dsurefire.failIfNoSpecifiedTests=false
 * Its name keeps it out of the test run.
 */
package com.garradex.app

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import java.io.File
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class Arranque {
    @get:Rule val backend = Backend()

    @Test
    fun arrancar() {
        val lanzador = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        var pantalla: Activity = Robolectric.buildActivity(MainActivity::class.java, lanzador).setup().get()
        shadowOf(pantalla).nextStartedActivity?.let { i ->
            @Suppress("UNCHECKED_CAST")
            val clase = Class.forName(i.component!!.className) as Class<Activity>
            pantalla = Robolectric.buildActivity(clase, i).setup().get()
        }
        esperar { true }
        val raiz = pantalla.window.decorView
        println("== ${pantalla.javaClass.simpleName}")
        textos(raiz).forEach { println(it) }
        val imagen = Bitmap.createBitmap(raiz.width.coerceAtLeast(1), raiz.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        raiz.draw(Canvas(imagen))
        val salida = File("target/screenshots/arranque.png").apply { parentFile!!.mkdirs() }
        salida.outputStream().use { imagen.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("== screenshot: ${salida.absolutePath}")
    }

    private fun textos(v: View): List<String> = when {
        !v.isShown -> emptyList()
        v is TextView -> listOf(v.text.toString()).filter { it.isNotBlank() }
        v is ViewGroup -> (0 until v.childCount).flatMap { textos(v.getChildAt(it)) }
        else -> emptyList()
    }
}
