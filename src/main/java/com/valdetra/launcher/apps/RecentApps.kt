package com.valdetra.launcher.apps

object RecentApps {
    /** The fragment-result key that asks for the recent apps again. */
    const val UPDATE_ACTION = "com.valdetra.launcher.recent.UPDATE"
}
