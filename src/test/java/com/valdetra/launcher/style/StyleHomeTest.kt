/*
 * Tests the home panel: the clock tap, and the car picture taken from a system property and
 * updated by gallery broadcasts. It also covers the gallery long-press, the wallpaper chooser, the
 * all-apps button, the volume controls and the top padding. Each test launches a fresh activity.
 * The picture helper writes a real PNG file so the image can load.
 */
package com.valdetra.launcher.style

import android.content.ComponentName
import android.content.Intent
import android.graphics.Bitmap
import android.os.SystemProperties
import android.provider.Settings
import android.view.View
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView
import com.valdetra.launcher.LauncherTest
import com.valdetra.launcher.MainActivity
import com.valdetra.launcher.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import java.io.File

class StyleHomeTest : LauncherTest() {
    /**
     * Launches a new activity on each call, so the panel reads the current property values.
     */
    private fun home() = launch().get().panel<StyleHome>().requireView()

    private fun picture(name: String) = File.createTempFile(name, ".png").apply {
        outputStream().use { Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
    }

    @Test
    fun clockTapOpensDateSettings() {
        home().findViewById<View>(R.id.time_layout).performClick()
        assertEquals(Settings.ACTION_DATE_SETTINGS, shadowOf(app).nextStartedActivity.action)
    }

    @Test
    fun carPictureFollowsThePropertyAndTheGallery() {
        // A path to no file leaves the car image empty.
        SystemProperties.set("persist.sys.carinfo.bitmappath", "/missing.png")
        assertNull(home().findViewById<ImageView>(R.id.style_car_model_view).drawable)

        val first = picture("first")
        SystemProperties.set("persist.sys.carinfo.bitmappath", first.path)
        val car = home().findViewById<ImageView>(R.id.style_car_model_view)
        assertNotNull(car.drawable)

        val logo = "/mnt/sdcard/portrait_carlogo/car.png"
        // A broadcast whose pic_path lies in the car-logo folder is written to the property.
        app.sendBroadcast(Intent("com.valdetra.gallery.setpic").putExtra("pic_path", logo))
        idle()
        assertEquals(logo, SystemProperties.get("persist.sys.carinfo.bitmappath"))
        val shown = car.drawable
        // A broadcast without pic_path, or one pointing outside the folder, must change neither
        // the property nor the image.
        app.sendBroadcast(Intent("com.valdetra.gallery.setpic").putExtra("other", "x"))
        app.sendBroadcast(Intent("com.valdetra.gallery.setpic").putExtra("pic_path", picture("outside").path))
        idle()
        assertEquals(logo, SystemProperties.get("persist.sys.carinfo.bitmappath"))
        assertEquals(shown, car.drawable)
    }

    @Test
    fun carPictureLongPressOpensTheGalleryFolder() {
        home().findViewById<View>(R.id.style_car_model_view).performLongClick()
        val intent = shadowOf(app).nextStartedActivity
        assertEquals("com.valdetra.gallery.jumpfolder", intent.action)
        assertEquals("com.valdetra.gallery", intent.`package`)
        assertEquals("/mnt/sdcard/portrait_carlogo", intent.getStringExtra("folder"))
    }

    @Test
    fun receiverGoesWithTheView() {
        val launcher = launch()
        launcher.pause().stop().destroy()
        // Destroying the activity must leave no receiver for the gallery action.
        assertEquals(0, shadowOf(app).getReceiversForIntent(Intent("com.valdetra.gallery.setpic")).size)
    }

    @Test
    fun longPressOnThePanelOpensTheWallpaperChooser() {
        home().performLongClick()
        val chooser = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        assertEquals(Intent.ACTION_SET_WALLPAPER,
            chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!.action)
    }

    @Test
    fun allAppsListsLaunchableAppsAndStartsThePickedOne() {
        val maps = ComponentName("com.example.maps", "com.example.maps.Main")
        install(maps)
        val launcher = launch()
        // The button is expected to restart MainActivity with ALL_APPS. newIntent then delivers
        // that intent, and item 0 is the only installed app.
        launcher.get().panel<StyleHome>().requireView().findViewById<View>(R.id.btn_allapps).performClick()
        val intent = shadowOf(app).nextStartedActivity
        assertEquals(MainActivity.ALL_APPS, intent.action)
        assertEquals(MainActivity::class.java.name, intent.component!!.className)

        launcher.newIntent(intent)
        pickItem(0)
        assertEquals(maps, shadowOf(app).nextStartedActivity.component)
    }

    @Test
    fun volumeFollowsTheUnitAndStaysInRange() {
        val home = home()
        val bar = home.findViewById<SeekBar>(R.id.auto_style_host_sound_seekbar)
        val value = home.findViewById<TextView>(R.id.auto_style_host_sound_value)
        unit.volume.value = 35
        // A volume set on the unit moves both the bar and the text.
        assertEquals(35, bar.progress)
        assertEquals("35", value.text.toString())

        home.findViewById<View>(R.id.btn_sound_up).performClick()
        assertEquals(36, bar.progress)
        home.findViewById<View>(R.id.btn_sound_up).performClick()
        // A second tap is expected to leave the text at 36.
        assertEquals("36", value.text.toString())

        unit.volume.value = 1
        home.findViewById<View>(R.id.btn_sound_down).performClick()
        home.findViewById<View>(R.id.btn_sound_down).performClick()
        // From 1, two down taps stop at 0 rather than going below.
        assertEquals(0, unit.volume.value)

        bar.progress = 20
        // A progress change from code does not count as the user's, so the unit volume stays 0.
        assertEquals(0, unit.volume.value)
        // Calling the listener with fromUser true updates the text to 20.
        shadowOf(bar).onSeekBarChangeListener.onProgressChanged(bar, 20, true)
        assertEquals("20", value.text.toString())
    }

    @Test
    fun withoutSidebarTheTopPaddingIsTheStatusBarHeight() {
        // Without the status-bar property the padding is 60; setting the property to 24 gives 24
        // on the next launch.
        assertEquals(60, home().paddingTop)
        SystemProperties.set("sys.lsec.status_bar_height", "24")
        assertEquals(24, home().paddingTop)
    }
}
