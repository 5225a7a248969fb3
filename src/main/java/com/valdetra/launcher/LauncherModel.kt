/*
 * Builds launchable app entries from component names. The names come either from the launcher
 * activities PackageManager lists or from the recent tasks, and the recent ones go to registered
 * listeners on the main thread. getBestApps is the shared step: it resolves each component and
 * attaches its launch callback. postUpdateRecent queues the recent-tasks read on the main looper.
 */
package com.valdetra.launcher

import android.app.ActivityManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Handler
import android.os.Looper
import com.valdetra.launcher.apps.AppMetaData
import com.valdetra.utils.ActivityUtils
import java.util.function.Consumer

class LauncherModel(private val context: Context) {

    interface OnAppsChangedListener {
        fun onChanged(apps: MutableList<AppMetaData>)
    }

    private val recentListeners = mutableListOf<OnAppsChangedListener>()
    private val handler = Handler(Looper.getMainLooper())
    /**
     * Reads all recent tasks and keeps each base component once, in first-seen order; tasks
     * without a component drop out. For example, tasks maps, music, maps give maps then music.
     */
    private val updateRecent = Runnable {
        val tasks = (context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager)
            .getRecentTasks(Int.MAX_VALUE, 0)
        val apps = getBestApps(context, tasks.mapNotNull { it.baseIntent?.component }.distinct())
        // Listeners get a copy of the list, so one can unregister during its own callback.
        recentListeners.toList().forEach { it.onChanged(apps) }
    }

    /** The components that PackageManager resolves, in the given order, ready to launch. */
    fun getBestApps(context: Context, components: List<ComponentName>): MutableList<AppMetaData> {
        val pm = context.packageManager
        return components.mapNotNull { component ->
            val info = try {
                pm.getActivityInfo(component, 0)
            } catch (e: PackageManager.NameNotFoundException) {
                // A component that no longer resolves is dropped, so the result can be shorter
                // than the input.
                return@mapNotNull null
            }
            AppMetaData(info.loadLabel(pm).toString(), component, info.loadIcon(pm)).also {
                it.mLaunchCallback = Consumer { view ->
                    ActivityUtils.startActivitySafely(view, Intent.makeMainActivity(component))
                }
            }
        }.toMutableList()
    }

    /** Every app that shows in a launcher. */
    fun getLaunchableApps(): MutableList<AppMetaData> {
        val intent = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
        return getBestApps(context, context.packageManager.queryIntentActivities(intent, 0)
            .map { ComponentName(it.activityInfo.packageName, it.activityInfo.name) })
    }

    fun registerOnAppsChangedListenerForRecentApps(listener: OnAppsChangedListener) {
        if (listener !in recentListeners) recentListeners += listener
    }

    fun unregisterOnAppsChangedListenerForRecentApps(listener: OnAppsChangedListener) {
        recentListeners -= listener
    }

    /** On the main thread's next turn, hands the apps of the recent tasks to every listener. */
    fun postUpdateRecent() {
        // Removing first leaves at most one update pending, so several calls before the looper
        // runs give a single refresh.
        handler.removeCallbacks(updateRecent)
        handler.post(updateRecent)
    }
}
