// Stand-in for MPAndroidChart, which the registries here don't serve.
package com.github.mikephil.charting.utils

import android.graphics.Color

object ColorTemplate {
    fun getHoloBlue() = Color.rgb(51, 181, 229)
}
