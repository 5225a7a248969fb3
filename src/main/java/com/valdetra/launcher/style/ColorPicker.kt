/*
 * Dialog that lists colour names from resources and passes the matching colour int to the
 * callback.
 */
package com.valdetra.launcher.style

import android.app.AlertDialog
import android.app.Dialog
import android.graphics.Color
import android.os.Bundle
import androidx.fragment.app.DialogFragment
import com.valdetra.launcher.R

/** Offers the colours of R.array.color_names; the one picked goes to [callback]. */
class ColorPicker(private val callback: (Int) -> Unit) : DialogFragment() {
    /**
     * which indexes this array, so the names resource must follow this order and have at most five
     * entries.
     */
    private val colors = intArrayOf(Color.WHITE, Color.BLACK, Color.RED, Color.BLUE, Color.LTGRAY)

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
        AlertDialog.Builder(requireContext())
            .setItems(R.array.color_names) { _, which -> callback(colors[which]) }
            .create()
}
