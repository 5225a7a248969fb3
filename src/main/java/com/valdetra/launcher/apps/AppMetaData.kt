package com.valdetra.launcher.apps

import android.content.ComponentName
import android.graphics.drawable.Drawable
import android.view.View
import java.util.function.Consumer

class AppMetaData(val mDisplayName: String, val componentName: ComponentName, val mIcon: Drawable?) {
    /** Starts the app from the view tapped; null on the placeholder. */
    var mLaunchCallback: Consumer<View>? = null
}
