/*
 * Tests the recent-apps panel, which switches between the recent tasks and a hot-seat list kept in
 * Settings, and the separate hot-seat list panel. The shadow package manager and activity manager
 * supply the installed apps and recent tasks. Tests tap or long-press recycler items and answer
 * dialogs through the LauncherTest helpers. The hot seat fills empty slots with the placeholder
 * entry and adds picked apps before it. It asks before removing an app and stores its list, so a
 * fresh launch shows the same list.
 */
package com.valdetra.launcher.style

import android.app.ActivityManager
import android.content.ComponentName
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.valdetra.launcher.LauncherTest
import com.valdetra.launcher.R
import com.valdetra.launcher.Settings
import com.valdetra.launcher.apps.AppMetaData
import com.valdetra.launcher.apps.RecentApps
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import qin.skin.SkinCore
import syu.recyclerview.NodeAdapter

class StyleRecentTest : LauncherTest() {
    private val carlink = ComponentName("com.valdetra.carlink", "com.valdetra.carlink.MainActivity")
    private val eq = ComponentName("com.valdetra.eq", "com.valdetra.eq.activity.MainActivity")
    private val media = ComponentName("com.valdetra.media", "com.valdetra.media.MainAct")
    private val gallery = ComponentName("com.valdetra.gallery", "com.valdetra.gallery.GalleryActivity")
    private val files = ComponentName("com.valdetra.filemanager", "com.valdetra.filemanager.FileManagerActivity")
    private val maps = ComponentName("com.example.maps", "com.example.maps.Main")
    private val music = ComponentName("com.example.music", "com.example.music.Main")
    private val radio = ComponentName("com.example.radio", "com.example.radio.Main")
    /**
     * The entry the lists show for an empty hot-seat slot.
     */
    private val placeholder = ComponentName("-", "-")

    /**
     * Gives a nested StyleRecent a container with id 1 inside a fragment.
     */
    class Host : Fragment() {
        override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) =
            FrameLayout(inflater.context).apply { id = 1 }
    }

    /**
     * Each recent task carries only a base intent naming its component.
     */
    private fun recentTasks(vararg apps: ComponentName) =
        shadowOf(app.getSystemService(ActivityManager::class.java)).setRecentTasks(apps.map {
            ActivityManager.RecentTaskInfo().apply { baseIntent = Intent().setComponent(it) }
        })

    private fun shown(adapter: NodeAdapter) = adapter.mData.children.map { (it.data as AppMetaData).componentName }
    /**
     * Idling 50 ms lets the list lay out before the holder is looked up; !! fails if that position
     * has no holder.
     */
    private fun Fragment.item(position: Int): View = requireView().findViewById<RecyclerView>(R.id.recent_apps_list)
        .also { idle(50) }.findViewHolderForAdapterPosition(position)!!.itemView

    /**
     * Launches the activity and taps the switch once, turning the recent panel to its hot-seat
     * list.
     */
    private fun hotSeat(): StyleRecent = launch().get().panel<StyleRecent>().also {
        it.requireView().findViewById<View>(R.id.type_switch_area).performClick()
    }

    @Test
    fun recentAppsShowTheRecentTasksAndStartOnTap() {
        install(maps, music)
        recentTasks(maps, music)
        val recent = launch().get().panel<StyleRecent>()
        assertEquals(listOf(maps, music), shown(recent.mAdapter))
        // With no label set, loadLabel falls back to the activity's class name.
        assertEquals("com.example.maps.Main", recent.item(0).findViewById<TextView>(R.id.app_title).text.toString())
        recent.item(0).performClick()
        assertEquals(maps, shadowOf(app).nextStartedActivity.component)
    }

    @Test
    fun updateActionOnTheParentRefreshesANestedList() {
        install(maps, music)
        recentTasks(maps)
        val activity = launch().get()
        val host = Host()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, host).commitNow()
        val nested = StyleRecent()
        host.childFragmentManager.beginTransaction().add(1, nested).commitNow()
        idle()
        recentTasks(music)
        idle()
        // A new recent task alone does not refresh the nested list.
        assertEquals(listOf(maps), shown(nested.mAdapter))
        activity.supportFragmentManager.setFragmentResult(RecentApps.UPDATE_ACTION, Bundle())
        idle()
        // Setting UPDATE_ACTION on the activity's fragment manager reaches the nested list and
        // refreshes it.
        assertEquals(listOf(music), shown(nested.mAdapter))
    }

    @Test
    fun switchingShowsTheHotSeatThenTheRecentAppsAgain() {
        install(carlink, media, maps)
        recentTasks(maps)
        val recent = hotSeat()
        val view = recent.requireView()
        // The default hot seat is expected to hold carlink and media but not maps, followed by one
        // placeholder with an empty title.
        assertEquals(listOf(carlink, media, placeholder), shown(recent.mAdapter))
        assertEquals("", recent.item(0).findViewById<TextView>(R.id.app_title).text.toString())
        assertEquals(app.getString(R.string.recent_apps_title), view.findViewById<TextView>(R.id.type_switch).text.toString())
        assertEquals(R.drawable.icon_style_hotseat, shadowOf(view.findViewById<ImageView>(R.id.type_switch_image).drawable).createdFromResId)

        view.findViewById<View>(R.id.type_switch_area).performClick()
        idle()
        assertEquals(listOf(maps), shown(recent.mAdapter))
        assertEquals(app.getString(R.string.recent_apps_name), view.findViewById<TextView>(R.id.type_switch).text.toString())
        // Back on the recent list, the switch text and icon change to the recent ones.
        assertEquals(R.drawable.icon_style_recent, shadowOf(view.findViewById<ImageView>(R.id.type_switch_image).drawable).createdFromResId)
    }

    @Test
    fun addingGoesBeforeThePlaceholderUntilFiveStand() {
        install(carlink, media, maps, music, radio)
        val recent = hotSeat()
        recent.item(2).performClick()
        pickApp(maps)
        // Tapping the placeholder opens the app picker, and the picked app goes in before the
        // placeholder.
        assertEquals(listOf(carlink, media, maps, placeholder), shown(recent.mAdapter))
        recent.item(3).performClick()
        // Picking media, which is already in the list, is expected to change nothing, so the
        // placeholder stays at position 3.
        pickApp(media)
        recent.item(3).performClick()
        pickApp(music)
        recent.item(4).performClick()
        pickApp(radio)
        val five = listOf(carlink, media, maps, music, radio)
        assertEquals(five, shown(recent.mAdapter))
        assertEquals(five, Settings(app).commonApps)
        // At five apps no placeholder remains, and the same five are stored and shown after a
        // fresh launch.
        assertEquals(five, shown(hotSeat().mAdapter))
    }

    @Test
    fun removingAsksFirstAndLeavesOnePlaceholder() {
        install(carlink, eq, media, gallery, files)
        val recent = hotSeat()
        recent.item(2).performLongClick()
        answer(false)
        // Cancel keeps the list as it was.
        assertEquals(listOf(carlink, eq, media, gallery, files), shown(recent.mAdapter))
        recent.item(2).performLongClick()
        answer(true)
        // OK removes the app and appends a placeholder, since the list is now below five.
        assertEquals(listOf(carlink, eq, gallery, files, placeholder), shown(recent.mAdapter))
        assertEquals(listOf(carlink, eq, gallery, files, placeholder), shown(hotSeat().mAdapter))
        recent.item(0).performLongClick()
        answer(true)
        // The stored list keeps the placeholder entry as well.
        assertEquals(listOf(eq, gallery, files, placeholder), Settings(app).commonApps)

        recent.item(3).performLongClick()
        idle()
        // Long-pressing the placeholder opens no confirm dialog.
        assertNull(recent.parentFragmentManager.findFragmentByTag("Confirm"))
    }

    @Test
    fun placeholderIconComesFromTheSkinUntilDetached() {
        install(carlink)
        val recent = hotSeat()
        val icon = recent.item(1).findViewById<ImageView>(R.id.app_icon)
        assertEquals(R.drawable.icon_style_empty, shadowOf(icon.drawable).createdFromResId)
        // Only the placeholder icon is registered with SkinCore, under the panel's skin attribute;
        // app icons are not.
        assertTrue(SkinCore.getInstance().mSkinAttrs[icon]!!.contains(recent.skinAttr))
        assertNull(SkinCore.getInstance().mSkinAttrs[recent.item(0).findViewById(R.id.app_icon)])

        recent.requireView().findViewById<RecyclerView>(R.id.recent_apps_list).adapter = null
        // Removing the adapter drops the placeholder icon's registration.
        assertNull(SkinCore.getInstance().mSkinAttrs[icon])
    }

    @Test
    fun hotSeatListAddsRemovesAndStartsApps() {
        install(carlink, maps)
        val hot = launch().get().panel<StyleHotSeatList>()
        // The hot-seat panel is expected to show carlink and a placeholder.
        assertEquals(listOf(carlink, placeholder), shown(hot.mAdapter))
        hot.item(1).performClick()
        pickApp(maps)
        assertEquals(listOf(carlink, maps, placeholder), shown(hot.mAdapter))

        hot.item(0).performLongClick()
        answer(true)
        assertEquals(listOf(maps, placeholder), shown(hot.mAdapter))
        // After carlink is removed, the list shows maps then the placeholder, while Settings is
        // expected to hold them the other way round.
        assertEquals(listOf(placeholder, maps), Settings(app).commonApps)

        hot.item(0).performClick()
        // Tapping an app in this panel starts it.
        assertEquals(maps, shadowOf(app).nextStartedActivity.component)
    }
}
