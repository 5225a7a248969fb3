/*
 * Shows the launcher layout. Whenever it is started or handed an intent with the ALL_APPS action,
 * it opens the app picker, and the chosen entry starts through its own launch callback.
 */
package com.valdetra.launcher

import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import com.valdetra.launcher.style.AppSelectionDialog

class MainActivity : FragmentActivity(R.layout.activity_main) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        showAllApps(intent)
    }

    /**
     * The activity's intent property still holds the first intent here, so the new one is passed
     * on directly.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        showAllApps(intent)
    }

    /** The all-apps button sends ALL_APPS: list every launchable app and start the one picked. */
    private fun showAllApps(intent: Intent?) {
        if (intent?.action == ALL_APPS) {
            AppSelectionDialog { app -> app.mLaunchCallback?.accept(window.decorView) }
                .show(supportFragmentManager, "Selection")
        }
    }

    fun startWallpaperActivity() {
        startActivity(Intent.createChooser(Intent(Intent.ACTION_SET_WALLPAPER), getString(R.string.wallpaper)))
    }

    companion object {
        const val ALL_APPS = "com.valdetra.home"
    }
}
