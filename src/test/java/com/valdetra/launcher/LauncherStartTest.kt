/*
 * Starts the launcher and checks that each named panel fragment sits in the activity exactly once
 * and is shown. It prints the non-empty texts under each panel.
 */
package com.valdetra.launcher

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.junit.Assert.assertTrue
import org.junit.Test

/** The app's start, as Android makes it: prints each panel on screen and the texts it shows. */
class LauncherStartTest : LauncherTest() {
    /**
     * Walks the views depth-first in child order. Buttons count as TextViews, and other leaves add
     * nothing.
     */
    private fun texts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString()).filter { it.isNotEmpty() }
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    @Test
    fun everyStylePanelIsOnScreen() {
        val activity = launch().get()
        val panels = listOf("StyleHome", "StyleMain", "StyleRecent", "StyleHotSeatList",
            "StyleHistoryTrip", "StyleHistoryChar", "StyleSettings")
        for (name in panels) {
            // single fails the test if the panel is missing or present twice.
            val fragment = activity.supportFragmentManager.fragments.single { it.javaClass.simpleName == name }
            assertTrue(name, fragment.requireView().isShown)
            println("$name: ${texts(fragment.requireView())}")
        }
    }
}
