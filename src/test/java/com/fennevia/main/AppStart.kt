/*
 * Uses native graphics mode, so drawing the window produces real pixels. A linkUrl system
 * property, when set, is passed on as the intent's linkUrl extra. The printed line reports how
 * many menus loaded and the data of the first activity the app started, or null.
 */
package com.fennevia.main

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import server.MenuServer
import java.io.File

/** The app's start (README): runs the stand-in server, launches MainActivity as the launcher does, writes a screenshot. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppStart {
    @Test
    fun start() {
        MenuServer.start()
        val intent = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
        System.getProperty("linkUrl")?.let { intent.putExtra("linkUrl", it) }
        val activity = Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()
        var idles = 0
        // Idles are counted only after menus arrive (&& short-circuits). Twenty failed checks then
        // sleep 25 ms each, at least 0.5 s, before the 21st check passes.
        waitFor { activity.adapter.itemCount > 0 && ++idles > 20 } // and Glide's pictures
        val view = activity.window.decorView
        // Uses the decor view's laid-out size; createBitmap throws if either size is zero.
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        File("target/screenshot.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("menus: ${activity.adapter.itemCount}; opened: ${shadowOf(activity).nextStartedActivity?.dataString}")
    }
}
