// Stand-in for MPAndroidChart, which the registries here don't serve: a chart's data. This plain
// chart draws no values, circles or highlights.
package com.github.mikephil.charting.data

import android.graphics.drawable.Drawable
import com.github.mikephil.charting.utils.ColorTemplate

class Entry(val x: Float, val y: Float)

class LineDataSet(val entries: List<Entry>, val label: String) {
    enum class Mode { LINEAR }

    var mode = Mode.LINEAR
    var color = ColorTemplate.getHoloBlue()
    var fillDrawable: Drawable? = null
    var isDrawFilledEnabled = false
        private set

    fun setDrawFilled(filled: Boolean) {
        isDrawFilledEnabled = filled
    }

    fun setDrawHighlightIndicators(enabled: Boolean) = Unit

    fun setDrawValues(enabled: Boolean) = Unit

    fun setDrawCircleHole(enabled: Boolean) = Unit

    fun setDrawCircles(enabled: Boolean) = Unit
}

class LineData(vararg sets: LineDataSet) {
    val dataSets = sets.toList()
}
