/*
 * Settings panel that binds a checkbox to the view model's trip auto-pager flag, opens the
 * assigned `fragment` when the title is tapped, and opens a colour picker whose choice is only
 * logged.
 */
package com.valdetra.launcher.style

import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.CheckBox
import android.widget.ImageButton

import androidx.fragment.app.Fragment

import com.valdetra.launcher.AppViewModel
import com.valdetra.launcher.LauncherApplication
import com.valdetra.launcher.R

import syu.base.BaseFragment

class StyleSettings : BaseFragment(R.layout.auto_style_host_info_settings) {
    private val appModel: AppViewModel by lazy { LauncherApplication.me.appViewModel }
    var mVehicleColor: ImageButton? = null
    /**
     * Must be assigned before the title is tapped; while it is null the tap does nothing.
     */
    var fragment : Fragment? = null
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val autoPagerCheckBox = view.findViewById<CheckBox>(R.id.style_settings_auto)
        // A null value counts as enabled; only an explicit false leaves the box unchecked.
        autoPagerCheckBox?.setChecked(appModel.getMTripAutoPager().value != false)
        // postValue delivers the change to observers asynchronously on the main thread.
        autoPagerCheckBox?.setOnCheckedChangeListener {button, checked->
            appModel.getMTripAutoPager().postValue(checked)
        }
        view.findViewById<View>(R.id.style_settings_title).setOnClickListener {
            fragment?.let {
                startFragmentWithAnimator(this, it, R.anim.fade_enter, R.anim.fade_exit)
            }
        }
        mVehicleColor = view.findViewById<ImageButton>(R.id.style_settings_vehicle_color)
        mVehicleColor?.setOnClickListener { showChooseColorDialog() }
    }
    /**
     * The picked colour is logged as hex and is neither stored nor applied.
     */
    fun showChooseColorDialog() {
        ColorPicker { color ->
            Log.i("StyleSettings", "color: ${java.lang.Integer.toHexString(color)}")
        }.show(requireActivity().supportFragmentManager, "Confirm")
    }
}
