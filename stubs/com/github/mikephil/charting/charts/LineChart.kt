// Stand-in for MPAndroidChart, which the registries here don't serve: a plain line chart that draws
// each data set's line, filled when asked, between the left axis' minimum and maximum. No labels,
// touch or animation.
package com.github.mikephil.charting.charts

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import com.github.mikephil.charting.components.ComponentBase
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.data.LineData

class LineChart(context: Context, attrs: AttributeSet?) : View(context, attrs) {
    val description = ComponentBase()
    val legend = ComponentBase()
    val xAxis = XAxis()
    val axisLeft = YAxis()
    val axisRight = YAxis()
    var data: LineData? = null
    val renderer = Renderer()
    val contentRect = RectF()

    class Renderer {
        val paintRender = Paint(Paint.ANTI_ALIAS_FLAG).also { it.style = Paint.Style.STROKE }
    }

    /** This chart takes no touch, so neither call changes anything. */
    fun setScaleEnabled(enabled: Boolean) = Unit

    fun setTouchEnabled(enabled: Boolean) = Unit

    override fun onDraw(canvas: Canvas) {
        contentRect.set(paddingLeft.toFloat(), paddingTop.toFloat(),
            (width - paddingRight).toFloat(), (height - paddingBottom).toFloat())
        val min = axisLeft.axisMinimum
        val range = axisLeft.mAxisMaximum - min
        data?.dataSets?.forEach { set ->
            if (set.entries.isEmpty() || range <= 0f) return@forEach
            // X is scaled from 0 to the largest entry x (at least 1), whereas MPAndroidChart spans
            // the data's smallest to largest x.
            val maxX = set.entries.maxOf { it.x }.coerceAtLeast(1f)
            val line = Path()
            set.entries.forEachIndexed { i, e ->
                val x = contentRect.left + e.x / maxX * contentRect.width()
                val y = contentRect.bottom - (e.y - min) / range * contentRect.height()
                if (i == 0) line.moveTo(x, y) else line.lineTo(x, y)
            }
            if (set.isDrawFilledEnabled) {
                val fill = Path(line)
                fill.lineTo(contentRect.left + set.entries.last().x / maxX * contentRect.width(), contentRect.bottom)
                fill.lineTo(contentRect.left + set.entries.first().x / maxX * contentRect.width(), contentRect.bottom)
                fill.close()
                canvas.save()
                canvas.clipPath(fill)
                set.fillDrawable?.let {
                    it.setBounds(contentRect.left.toInt(), contentRect.top.toInt(),
                        contentRect.right.toInt(), contentRect.bottom.toInt())
                    it.draw(canvas)
                }
                canvas.restore()
            }
            renderer.paintRender.color = set.color
            canvas.drawPath(line, renderer.paintRender)
        }
    }
}
