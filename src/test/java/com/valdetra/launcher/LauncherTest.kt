/*
 * Base for the Robolectric launcher tests. Before each test it restores the unit and StyleModel
 * values the tests rely on, and after each test it destroys every launched activity that is still
 * alive. Helpers launch MainActivity through its lifecycle, find a panel by type and run the main
 * looper. Others install launchable apps in the shadow package manager and drive the latest alert
 * dialog by item or button.
 */
package com.valdetra.launcher

import android.app.AlertDialog
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.os.Looper
import androidx.fragment.app.Fragment
import com.valdetra.launcher.style.StyleModel
import com.valdetra.manger.AutoManager
import org.junit.After
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowAlertDialog
import java.time.Duration

/** Starts the launcher as Android does, and plays the head unit and the user around it. */
@RunWith(RobolectricTestRunner::class)
abstract class LauncherTest {
    private val launchers = mutableListOf<ActivityController<MainActivity>>()
    val app: LauncherApplication get() = RuntimeEnvironment.getApplication() as LauncherApplication
    val unit get() = AutoManager.requestInstance()

    @Before
    fun resetSharedState() {
        // Reset so that changes made by one test cannot reach the next.
        unit.appId.value = null
        unit.btConnected.value = false
        unit.btCalling.value = false
        unit.volume.value = 0
        StyleModel.pipWindowShowing.value = true
        StyleModel.isMediaWidgetClose.value = true
        StyleModel.pipOverlayShowing.value = false
    }

    @After
    fun closeLaunchers() = launchers.filter { !it.get().isDestroyed }.forEach { it.pause().stop().destroy() }

    /**
     * setup runs create, start, postCreate, resume and visible; idle then runs the work the panels
     * posted.
     */
    fun launch(): ActivityController<MainActivity> =
        Robolectric.buildActivity(MainActivity::class.java).setup().also { launchers += it; idle() }

    /**
     * Searches only the activity's direct fragments, not nested children, and fails unless exactly
     * one is of type T.
     */
    inline fun <reified T : Fragment> MainActivity.panel(): T =
        supportFragmentManager.fragments.filterIsInstance<T>().single()

    /**
     * With 0, only tasks already due run; a larger value moves the clock that far and runs
     * whatever falls due.
     */
    fun idle(millis: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))

    /** Installs launchable apps. */
    fun install(vararg apps: ComponentName) = apps.forEach {
        // Makes the component resolvable and lists it for ACTION_MAIN with the launcher category.
        shadowOf(app.packageManager).addActivityIfNotPresent(it)
        shadowOf(app.packageManager).addIntentFilterForActivity(it,
            IntentFilter(Intent.ACTION_MAIN).apply { addCategory(Intent.CATEGORY_LAUNCHER) })
    }

    fun latestDialog(): AlertDialog? = ShadowAlertDialog.getLatestAlertDialog()

    fun pickItem(position: Int) {
        idle()
        shadowOf(latestDialog()).clickOnItem(position)
        idle()
    }

    /**
     * Uses the app's index in getLaunchableApps, which is the order the selection dialog shows.
     */
    fun pickApp(component: ComponentName) =
        pickItem(app.mLauncherModel.getLaunchableApps().indexOfFirst { it.componentName == component })

    fun answer(ok: Boolean) {
        idle()
        latestDialog()!!.getButton(if (ok) AlertDialog.BUTTON_POSITIVE else AlertDialog.BUTTON_NEGATIVE).performClick()
        idle()
    }
}
