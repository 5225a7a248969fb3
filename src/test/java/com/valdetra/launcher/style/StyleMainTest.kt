/*
 * Tests the main panel. It covers which media card fragment follows the unit's app id, how a call
 * holds the card, and the EQ button's command. It also covers the PiP check and apps buttons with
 * their drawables, the card width and the StyleModel flags. start launches the activity and keeps
 * the panel in main; widget reads the card currently in the panel's media_widget container.
 */
package com.valdetra.launcher.style

import android.view.View
import android.widget.ImageView
import androidx.fragment.app.Fragment
import com.valdetra.launcher.LauncherTest
import com.valdetra.launcher.R
import com.valdetra.launcher.style.media.StyleBtMusicWidget
import com.valdetra.launcher.style.media.StyleMediaWidget
import com.valdetra.launcher.style.media.StyleMusicWidget
import com.valdetra.launcher.style.media.StyleOnlineWidget
import com.valdetra.launcher.style.media.StyleRadioWidget
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import qin.skin.SkinCore

class StyleMainTest : LauncherTest() {
    private lateinit var main: StyleMain
    private fun start(): View {
        main = launch().get().panel()
        return main.requireView()
    }

    private fun widget() = main.childFragmentManager.findFragmentById(R.id.media_widget)

    @Test
    fun mediaCardFollowsTheAppId() {
        start()
        assertTrue(widget() is StyleMusicWidget)
        // Expected mapping: 7 gives online, 1 radio, 3 BT music, 10 media and 4 music; music shows
        // before any id is set.
        for ((id, type) in listOf(7 to StyleOnlineWidget::class, 1 to StyleRadioWidget::class,
                3 to StyleBtMusicWidget::class, 10 to StyleMediaWidget::class, 4 to StyleMusicWidget::class)) {
            unit.appId.value = id
            idle()
            assertTrue("$id", type.isInstance(widget()))
        }
        unit.appId.value = 7
        idle()
        val online = widget()
        unit.appId.value = 1
        idle()
        unit.appId.value = 7
        idle()
        // Returning to id 7 is expected to bring back the same fragment instance, not a new one.
        assertSame(online, widget())
    }

    @Test
    fun mediaCardStaysDuringACallAndKeepsOtherFragments() {
        start()
        unit.btCalling.value = true
        unit.appId.value = 1
        unit.btConnected.value = true
        idle()
        // While btCalling is true, changes to the app id and Bluetooth state leave the card as it
        // was.
        assertTrue(widget() is StyleMusicWidget)

        unit.btCalling.value = false
        unit.btConnected.value = false
        idle()
        // Once the call ends, the pending app id 1 is applied and radio shows.
        assertTrue(widget() is StyleRadioWidget)

        val other = Fragment()
        main.childFragmentManager.beginTransaction().replace(R.id.media_widget, other).commitNow()
        unit.appId.value = 7
        idle()
        // A fragment the panel did not place in the container is left there.
        assertSame(other, widget())
    }

    @Test
    fun eqSendsItsCommand() {
        start().findViewById<View>(R.id.style_media_eq).performClick()
        // The pair the unit's main controller is expected to receive.
        assertEquals(133 to 545, unit.mainController.lastCmd)
    }

    @Test
    fun pipCheckTurnsThePipWindowOverOrClosesTheMediaWidget() {
        val view = start()
        val check = view.findViewById<View>(R.id.btn_pip_check)
        val card = view.findViewById<View>(R.id.pip_app_card)
        val apps = view.findViewById<View>(R.id.pip_apps_button)
        // Runs 600 ms of looper time, so updates posted with a delay have run before the checks.
        idle(600)
        assertEquals(R.drawable.btn_pip_check_show, shadowOf(check.background).createdFromResId)
        // With the media widget closed, the card is the widget width alone.
        assertEquals(view.resources.getDimensionPixelSize(R.dimen.auto_style_host_widget_width),
            view.findViewById<View>(R.id.media_card).layoutParams.width)

        check.performClick()
        idle()
        assertEquals(false, StyleModel.pipWindowShowing.value)
        assertEquals(View.INVISIBLE, card.visibility)
        // Hiding the PiP window makes the card invisible while keeping its space, and takes the
        // apps button out of the layout.
        assertEquals(View.GONE, apps.visibility)
        check.performClick()
        idle()
        assertEquals(View.VISIBLE, card.visibility)
        assertEquals(View.VISIBLE, apps.visibility)

        StyleModel.isMediaWidgetClose.value = false
        idle(600)
        assertEquals(R.drawable.btn_pip_check_hide, shadowOf(check.background).createdFromResId)
        val res = view.resources
        // With the widget open, the card width is the widget width plus the minimum space plus the
        // PiP width, summed as floats and truncated once.
        assertEquals((res.getDimension(R.dimen.auto_style_host_widget_width) + res.getDimension(R.dimen.auto_style_host_space_min)
                + res.getDimension(R.dimen.auto_style_host_pip_width)).toInt(), view.findViewById<View>(R.id.media_card).layoutParams.width)
        StyleModel.pipWindowShowing.value = false
        check.performClick()
        idle()
        // With the PiP window already hidden, the check button closes the media widget instead.
        assertEquals(true, StyleModel.isMediaWidgetClose.value)
    }

    @Test
    fun pipAppsButtonTurnsTheOverlayOverWhileThePipWindowShows() {
        val apps = start().findViewById<ImageView>(R.id.pip_apps_button)
        // The apps button is registered with SkinCore under the panel's skin attribute.
        assertTrue(SkinCore.getInstance().mSkinAttrs[apps]!!.contains(main.mSkinAttr))
        apps.performClick()
        idle()
        assertEquals(true, StyleModel.pipOverlayShowing.value)
        assertEquals(R.drawable.icon_style_pip_apps_expanded, shadowOf(apps.drawable).createdFromResId)
        apps.performClick()
        idle()
        assertEquals(R.drawable.icon_style_pip_apps, shadowOf(apps.drawable).createdFromResId)

        StyleModel.pipWindowShowing.value = false
        apps.performClick()
        idle()
        // With the PiP window hidden, a tap must not turn the overlay on.
        assertEquals(false, StyleModel.pipOverlayShowing.value)
    }

    @Test
    fun hiddenItStopsFollowingTheMediaWidget() {
        val check = start().findViewById<View>(R.id.btn_pip_check)
        main.parentFragmentManager.beginTransaction().hide(main).commitNow()
        StyleModel.isMediaWidgetClose.value = false
        idle()
        assertEquals(R.drawable.btn_pip_check_show, shadowOf(check.background).createdFromResId)
        main.parentFragmentManager.beginTransaction().show(main).commitNow()
        idle()
        // While hidden, the panel ignores the media-widget change; once shown again it catches up.
        assertEquals(R.drawable.btn_pip_check_hide, shadowOf(check.background).createdFromResId)
    }
}
