/*
 * Yes-or-no dialog whose answer goes to the callback; with no message it asks the app-removal
 * question.
 */
package com.valdetra.launcher.style

import android.app.AlertDialog
import android.app.Dialog
import android.os.Bundle
import androidx.fragment.app.DialogFragment
import com.valdetra.launcher.R

/** Asks [message] (or to remove the app); OK gives true, Cancel false. */
class ConfirmDialog(private val message: String? = null, private val callback: (Boolean) -> Unit) : DialogFragment() {
    /**
     * Cancelling the dialog without pressing a button calls the callback neither way, so callers
     * can get no answer.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
        AlertDialog.Builder(requireContext())
            .setMessage(message ?: getString(R.string.confirm_remove))
            .setPositiveButton(android.R.string.ok) { _, _ -> callback(true) }
            .setNegativeButton(android.R.string.cancel) { _, _ -> callback(false) }
            .create()
}
