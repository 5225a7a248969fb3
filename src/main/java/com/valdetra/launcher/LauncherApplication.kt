/*
 * Application that owns one ViewModelStore, so every ViewModelProvider(this) returns the same
 * AppViewModel to every caller. It keeps itself in me for code that has no context.
 */
package com.valdetra.launcher

import android.app.Application
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner
import com.valdetra.manger.TripManager
import qin.skin.SkinCore

class LauncherApplication : Application(), ViewModelStoreOwner {
    /** One store for the whole app, so every screen shares its models. */
    override val viewModelStore = ViewModelStore()
    val appViewModel: AppViewModel by lazy { getViewModelProvider()[AppViewModel::class.java] }
    val mTripManager = TripManager()
    val mLauncherModel by lazy { LauncherModel(this) }

    fun getViewModelProvider() = ViewModelProvider(this)

    override fun onCreate() {
        super.onCreate()
        // me is set before the skin setup runs; because it is lateinit, reading it before onCreate
        // throws.
        me = this
        SkinCore.getInstance().init(this)
    }

    companion object {
        lateinit var me: LauncherApplication
    }
}
