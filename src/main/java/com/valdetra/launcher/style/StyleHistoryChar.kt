/*
 * Plots a list of altitude values from the trip manager as a filled line chart. initLineChart
 * styles the chart and shows a flat placeholder line. The trip listener then replaces the chart
 * data whenever a new altitude list arrives, and lowers the left axis floor to fit the list. A
 * one-shot layout listener finishes the styling once the chart has a real size. The listener is
 * attached in onViewCreated and detached in onDestroy, and it works through the mLineChart and
 * yAxis fields that initLineChart fills.
 */
package com.valdetra.launcher.style

import android.graphics.Color
import android.graphics.ComposeShader
import android.graphics.LinearGradient
import android.graphics.PorterDuff
import android.graphics.Shader
import android.graphics.drawable.BitmapDrawable
import android.os.Bundle
import android.view.View
import android.view.ViewTreeObserver
import com.github.mikephil.charting.charts.LineChart
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet
import com.github.mikephil.charting.utils.ColorTemplate
import com.valdetra.launcher.LauncherApplication
import com.valdetra.launcher.R
import com.valdetra.manger.TripManager
import com.valdetra.utils.BitmapUtils
import syu.base.BaseFragment

class StyleHistoryChar : BaseFragment(R.layout.auto_style_host_speed_char) {

    var mLineChart: LineChart? = null
    var xAxis: XAxis? = null
    var yAxis: YAxis? = null

    var max = 0F
    /**
     * Fill image shared by the placeholder and every later data set: two constant-colour gradients
     * combined with MULTIPLY into a 100x100 bitmap, built once on first use.
     */
    val drawable: BitmapDrawable by lazy {
        val shader1 = LinearGradient(0f, 0f, 100f, 0f, Color.parseColor("#B329FFF7"),
            Color.parseColor("#B329FFF7"), Shader.TileMode.CLAMP)
        val shader2 = LinearGradient(0f, 0f, 0f, 100f, Color.parseColor("#5829FFF7"),
            Color.parseColor("#5829FFF7"), Shader.TileMode.CLAMP)
        BitmapDrawable(BitmapUtils.createBitmap(100f, 100f, ComposeShader(shader1, shader2, PorterDuff.Mode.MULTIPLY)))
    }

    companion object {
        /**
         * Starting range of the left axis. The first altitude update always lowers this floor,
         * because the smallest value the listener computes is never above zero.
         */
        const val MIN = 120f
        const val MAX = 320f
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mLineChart = view.findViewById(R.id.speed_lineChart)
        initLineChart()
        LauncherApplication.me.mTripManager.addOnTripListener(mListener)
    }

    override fun onDestroy() {
        LauncherApplication.me.mTripManager.removeOnTripListener(mListener)
        super.onDestroy()
    }

    private fun initLineChart() {
        mLineChart?.setBackgroundColor(Color.TRANSPARENT)

        mLineChart?.description?.isEnabled = false

        // With scaling and touch off, the chart only displays data.
        mLineChart?.setScaleEnabled(false);
        mLineChart?.setTouchEnabled(false);

        //x轴
        xAxis = mLineChart?.xAxis
        xAxis?.setDrawGridLines(false)
        xAxis?.setDrawAxisLine(false)
        xAxis?.position = XAxis.XAxisPosition.BOTTOM
        xAxis?.axisLineColor = Color.parseColor("#2229FFF7");
        // Transparent text hides the x labels while the axis keeps its bottom position.
        xAxis?.textColor = Color.TRANSPARENT

        //y轴设置
        mLineChart?.axisRight?.isEnabled = false;

        yAxis = mLineChart?.axisLeft
        yAxis?.axisMinimum = MIN
        // Field is set directly so the maximum is not marked as custom
        yAxis?.mAxisMaximum = MAX
        yAxis?.axisLineColor = Color.parseColor("#2229FFF7");
        yAxis?.textColor = Color.parseColor("#C4C0C0")
        yAxis?.textSize = resources.getDimension(R.dimen.style_host_trip_textsize_min) * 2 / 3
        // Forces exactly three evenly spaced labels, so the range 120 to 320 gives labels at 120,
        // 220 and 320.
        yAxis?.setLabelCount(3, true)

        // Placeholder line from x 0 to 30 at height zero, shown until the first altitude list
        // replaces it.
        val values = arrayListOf<Entry>()
        values.add(Entry(0f, 0f))
        values.add(Entry(30f, 0f))

        val set1 = LineDataSet(values, "D0")
        set1.mode = LineDataSet.Mode.LINEAR
        set1.setDrawHighlightIndicators(false)
        set1.setDrawValues(false)
        set1.setDrawCircleHole(false);
        set1.setDrawCircles(false);
        set1.fillDrawable = drawable
        set1.color = Color.TRANSPARENT

        set1.setDrawFilled(true)

        val legend = mLineChart?.legend
        legend?.isEnabled = false // 隐藏右下角D0标示


        val lineData = LineData(set1)
        mLineChart?.data = lineData // 线数据

        // The content width is unknown until layout, so the line paint's gradient is set on the
        // first layout pass with a nonzero size. The listener then removes itself so this styling
        // runs once.
        mLineChart?.viewTreeObserver?.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                mLineChart?.let {
                    if (it.width > 0 && it.height > 0) {
                        it.renderer?.paintRender?.shader = LinearGradient(0f, 0f, it.contentRect.width().toFloat(), 0f, Color.parseColor("#B329FFF7"), Color.parseColor("#B329FFF7"), Shader.TileMode.CLAMP)

                        (it.data as LineData).dataSets?.forEach { data ->
                            if (data is LineDataSet) {
                                // Only the data sets present at that moment get this colour; sets
                                // created later by the trip listener keep the library default.
                                data.color = ColorTemplate.getHoloBlue()
                            }
                        }

                        it.viewTreeObserver.removeOnGlobalLayoutListener(this)
                    }
                }
            }
        })
    }

    /**
     * One object is kept so that onDestroy removes the same instance onViewCreated added.
     */
    val mListener = object : TripManager.SimpleTripListener() {
        override fun onAltitudeListChanged(list: ArrayList<Int>) {
            // Both extremes start at zero, so min is never positive and max never negative: [200,
            // 250] gives min 0 and max 250.
            var min = 0
            var max = 0
            list.forEach {
                if (min > it) min = it
                if (max < it) max = it
            }
            yAxis?.let {
                // The floor only moves down. For example, min -37 becomes -57, integer division
                // makes it -50, and the top becomes 50. For all-positive data, min 0 gives floor
                // -20 and top 80.
                if (min < it.axisMinimum) {
                    min -= 20
                    val minimum = Math.min(0F, (min / 10 * 10).toFloat())
                    it.axisMinimum = minimum
                    // The top is always 100 above the floor and is set on the field in the same
                    // way as the initial maximum.
                    it.mAxisMaximum = 100 + minimum
                }
            }

            mLineChart?.let { chart ->
                val values = arrayListOf<Entry>()
                // Reversed so the last list element is plotted at x 0, with each element's index
                // as its x position.
                list.reversed().forEachIndexed { i, f ->
                    values.add(Entry(i.toFloat(), f.toFloat()))
                }
                val set1 = LineDataSet(values, "D0")
                set1.mode = LineDataSet.Mode.LINEAR
                set1.setDrawValues(false)
                set1.setDrawCircleHole(false)
                set1.setDrawCircles(false)
                set1.fillDrawable = drawable
                set1.setDrawFilled(true)

                val lineData = LineData(set1)
                // New data drops the placeholder set but leaves the axis range as set above.
                // postInvalidate requests a redraw and may be called off the UI thread.
                chart.data = lineData // 线数据

                chart.postInvalidate()
            }
        }
    }
}
