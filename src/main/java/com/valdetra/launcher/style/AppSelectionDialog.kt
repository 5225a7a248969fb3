/*
 * Shows a list dialog of the launchable apps and passes the tapped entry to the callback.
 */
package com.valdetra.launcher.style

import android.app.AlertDialog
import android.app.Dialog
import android.os.Bundle
import androidx.fragment.app.DialogFragment
import com.valdetra.launcher.LauncherApplication
import com.valdetra.launcher.apps.AppMetaData

/** Lists the launchable apps; the one picked goes to [callback]. */
class AppSelectionDialog(private val callback: (AppMetaData) -> Unit) : DialogFragment() {
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // The list is read again each time the dialog is created. Labels keep the list's order, so
        // which picks the entry that was tapped.
        val apps = LauncherApplication.me.mLauncherModel.getLaunchableApps()
        return AlertDialog.Builder(requireContext())
            .setItems(apps.map { it.mDisplayName }.toTypedArray()) { _, which -> callback(apps[which]) }
            .create()
    }
}
