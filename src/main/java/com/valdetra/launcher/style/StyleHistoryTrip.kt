/*
 * Shows running trip values as text fields that a trip listener rewrites whenever the trip manager
 * reports a change. Covered are distance, unit, duration, altitude and slope. onViewCreated writes
 * a starting zero into the distance field and registers the listener, and onDestroy unregisters
 * it. Each callback looks up its TextView again through the fragment's current view.
 */
package com.valdetra.launcher.style

import android.os.Bundle
import android.text.format.DateUtils
import android.view.View
import android.widget.TextView
import com.valdetra.launcher.LauncherApplication
import com.valdetra.launcher.R
import com.valdetra.manger.TripManager
import syu.base.BaseFragment
import java.util.Locale

class StyleHistoryTrip : BaseFragment(R.layout.auto_style_host_speed) {
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<TextView>(R.id.style_speed_trip_value)?.let {
            // Starts as 0.00; the first mileage callback switches the field to a whole number.
            it.text = String.format(Locale.US, "%.2f", 0f)
        }
        LauncherApplication.me.mTripManager.addOnTripListener(mListener)
    }

    override fun onDestroy() {
        LauncherApplication.me.mTripManager.removeOnTripListener(mListener)
        super.onDestroy()
    }

    val mListener = object : TripManager.SimpleTripListener() {
        // A callback that arrives while the fragment has no view changes nothing.
        override fun onUnitChanged(unit: Int) {
            view?.findViewById<TextView>(R.id.style_speed_trip_unit)?.let {
                // Unit code 1 means miles; any other code shows kilometres.
                it.text = if (unit == 1) {
                    getText(R.string.trip_unit_mi)
                } else {
                    getText(R.string.trip_unit_km)
                }
            }
        }

        override fun onTotalMileageChanged(mileage: Float) {
            view?.findViewById<TextView>(R.id.style_speed_trip_value)?.let {
                // toInt truncates, so 12.9 shows as 12.
                it.text = String.format(Locale.US, "%d", mileage.toInt())
            }
        }

        override fun onTotalDurationChanged(duration: Long) {
            view?.findViewById<TextView>(R.id.trip_duration_hour)?.let {
                // The duration in milliseconds is split into whole hours and remaining minutes, so
                // 5,400,000 ms gives 1 and 30. Unlike the Locale.US calls, these two format with
                // the default locale.
                it.text = String.format("%d", duration / DateUtils.HOUR_IN_MILLIS)
            }
            view?.findViewById<TextView>(R.id.trip_duration_min)?.let {
                it.text = String.format("%d", duration / DateUtils.MINUTE_IN_MILLIS % 60)
            }
        }

        override fun onAltitudeChanged(altitude: Double) {
            view?.findViewById<TextView>(R.id.trip_height_value)?.let {
                // The double is shown as is, without rounding.
                it.text = altitude.toString()
            }
        }

        override fun onSlopeChanged(slope: Float) {
            view?.findViewById<TextView>(R.id.trip_slope_value)?.let {
                // Always two decimals with a dot, so 3.456 shows as 3.46.
                it.text = String.format(Locale.US, "%.2f", slope)
            }
        }
    }
}
