/*
 * Checks that the trip panel and the altitude chart show what TripManager reports. It also checks
 * that reports after a panel is detached or the activity is destroyed neither fail nor change the
 * chart.
 */
package com.valdetra.launcher.style

import android.widget.TextView
import com.github.mikephil.charting.charts.LineChart
import com.valdetra.launcher.LauncherTest
import com.valdetra.launcher.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test

class StyleHistoryTest : LauncherTest() {
    @Test
    fun tripFiguresShowWhatTheUnitReports() {
        val launcher = launch()
        val view = launcher.get().panel<StyleHistoryTrip>().requireView()
        // Speed value, speed unit, hours, minutes, height and slope, in that order.
        fun shown() = listOf(R.id.style_speed_trip_value, R.id.style_speed_trip_unit, R.id.trip_duration_hour,
            R.id.trip_duration_min, R.id.trip_height_value, R.id.trip_slope_value)
            .map { view.findViewById<TextView>(it).text.toString() }
        assertEquals("0.00", shown()[0])
        app.mTripManager.report {
            onTotalMileageChanged(12.9f)
            onUnitChanged(1)
            onTotalDurationChanged(5_400_000)
            onAltitudeChanged(123.0)
            onSlopeChanged(1.5f)
        }
        // Worked example: mileage 12.9 shows as 12, unit 1 as mi, and 5,400,000 ms as 1 h 30 min;
        // altitude keeps one decimal and slope two.
        assertEquals(listOf("12", "mi", "1", "30", "123.0", "1.50"), shown())
        app.mTripManager.report { onUnitChanged(2) }
        assertEquals("km", shown()[1])

        val trip = launcher.get().panel<StyleHistoryTrip>()
        launcher.get().supportFragmentManager.beginTransaction().detach(trip).commitNow()
        // There is no assertion here: these reports pass as long as they do not throw.
        app.mTripManager.report { onUnitChanged(1) }

        launcher.pause().stop().destroy()
        app.mTripManager.report { onTotalMileageChanged(1f) }
    }

    @Test
    fun altitudeChartWidensItsAxisAndShowsTheListReversed() {
        val launcher = launch()
        val chart = launcher.get().panel<StyleHistoryChar>().requireView() as LineChart
        fun axis() = chart.axisLeft.axisMinimum to chart.axisLeft.mAxisMaximum
        assertEquals(120f to 320f, axis())
        app.mTripManager.report { onAltitudeListChanged(arrayListOf()) }
        // An empty list is expected to give an axis of -20 to 80.
        assertEquals(-20f to 80f, axis())
        app.mTripManager.report { onAltitudeListChanged(arrayListOf(5, -35, 30)) }
        assertEquals(-50f to 50f, axis())
        val entries = chart.data!!.dataSets.single().entries
        // Entries come reversed: 5, -35, 30 plots 30 at x 0 and 5 at x 2, with the axis at -50 to
        // 50.
        assertEquals(listOf(0f to 30f, 1f to -35f, 2f to 5f), entries.map { it.x to it.y })
        app.mTripManager.report { onAltitudeListChanged(arrayListOf(-10, 40)) }
        // Values inside the current range leave the axis as it is.
        assertEquals(-50f to 50f, axis())

        launcher.pause().stop().destroy()
        val data = chart.data
        app.mTripManager.report { onAltitudeListChanged(arrayListOf(1)) }
        // After destroy, a report leaves the chart's data object unchanged.
        assertSame(data, chart.data)
    }
}
