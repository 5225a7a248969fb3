// Stand-in for the head unit's utility library, which is not served here: system properties,
// safe activity starts and shader bitmaps.
package com.valdetra.utils

import android.content.ActivityNotFoundException
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Shader
import android.os.SystemProperties
import android.view.View

object Utils {
    fun getPropForInt(key: String, def: Int) = SystemProperties.getInt(key, def)

    fun getPropForString(key: String, def: String): String = SystemProperties.get(key, def)

    fun writeSystemProperties(key: String, value: String) = SystemProperties.set(key, value)
}

object ActivityUtils {
    /** Starts [intent] in a new task from [view]'s context; false when nothing can take it. */
    fun startActivitySafely(view: View, intent: Intent): Boolean = try {
        view.context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        true
    } catch (e: ActivityNotFoundException) {
        false
    } catch (e: SecurityException) {
        false
    }
}

object BitmapUtils {
    fun createBitmap(width: Float, height: Float, shader: Shader): Bitmap {
        val bitmap = Bitmap.createBitmap(width.toInt(), height.toInt(), Bitmap.Config.ARGB_8888)
        Canvas(bitmap).drawRect(0f, 0f, width, height, Paint().also { it.shader = shader })
        return bitmap
    }
}
