/*
 * Robolectric tests of the StyleSettings panel. The auto checkbox and app.appViewModel's
 * trip-auto-pager LiveData are checked in both directions. A title click shows the fragment set on
 * the panel in the panel's own container, and popping the back stack undoes it. Picking a vehicle
 * colour writes a log line under the "StyleSettings" tag.
 */
package com.valdetra.launcher.style

import android.view.View
import android.widget.CheckBox
import androidx.fragment.app.Fragment
import com.valdetra.launcher.LauncherTest
import com.valdetra.launcher.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowLog

class StyleSettingsTest : LauncherTest() {
    private fun autoPager() = launch().get().panel<StyleSettings>().requireView().findViewById<CheckBox>(R.id.style_settings_auto)

    @Test
    fun autoPagerFollowsAppViewModel() {
        val auto = autoPager()
        assertTrue(auto.isChecked)
        auto.performClick()
        idle()
        // The click must reach the view model as false. Setting the LiveData back to true must
        // then check the box again.
        assertEquals(false, app.appViewModel.getMTripAutoPager().value)
        assertFalse(autoPager().isChecked)
        app.appViewModel.getMTripAutoPager().value = true
        assertTrue(autoPager().isChecked)
    }

    @Test
    fun titleShowsTheSetFragmentInPlaceOnTheBackStack() {
        val manager = launch().get().supportFragmentManager
        val settings = manager.findFragmentById(R.id.style_settings) as StyleSettings
        val title = settings.requireView().findViewById<View>(R.id.style_settings_title)
        // With no fragment assigned yet, a title click must leave the panel itself in the
        // container.
        title.performClick()
        idle()
        assertSame(settings, manager.findFragmentById(R.id.style_settings))

        val next = Fragment()
        settings.fragment = next
        title.performClick()
        idle(400)
        assertSame(next, manager.findFragmentById(R.id.style_settings))
        // Getting the panel back here shows that the swap was added to the back stack.
        manager.popBackStackImmediate()
        assertSame(settings, manager.findFragmentById(R.id.style_settings))
    }

    @Test
    fun vehicleColourPickedIsLogged() {
        launch().get().panel<StyleSettings>().requireView().findViewById<View>(R.id.style_settings_vehicle_color).performClick()
        pickItem(2)
        // The message must match exactly, with the colour as eight lowercase hex digits.
        assertTrue(ShadowLog.getLogsForTag("StyleSettings").any { it.msg == "color: ffff0000" })
    }
}
