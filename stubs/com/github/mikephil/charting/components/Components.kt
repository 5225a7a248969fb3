// Stand-in for MPAndroidChart, which the registries here don't serve: the chart's parts. This
// plain chart draws no labels, grid or axis lines.
package com.github.mikephil.charting.components

import android.graphics.Color

open class ComponentBase {
    var isEnabled = true
    var textColor = Color.BLACK
    var textSize = 10f
}

open class AxisBase : ComponentBase() {
    var axisLineColor = Color.GRAY

    fun setDrawGridLines(enabled: Boolean) = Unit

    fun setDrawAxisLine(enabled: Boolean) = Unit
}

class XAxis : AxisBase() {
    enum class XAxisPosition { TOP, BOTTOM }

    var position = XAxisPosition.TOP
}

class YAxis : AxisBase() {
    var axisMinimum = 0f
    var mAxisMaximum = 100f

    fun setLabelCount(count: Int, force: Boolean) = Unit
}
