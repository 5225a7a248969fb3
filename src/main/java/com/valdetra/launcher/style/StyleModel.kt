/*
 * Process-wide LiveData flags shared by the style screen, starting as PiP shown, media closed and
 * overlay hidden.
 */
package com.valdetra.launcher.style

import androidx.lifecycle.MutableLiveData

object StyleModel {

    val pipWindowShowing = MutableLiveData<Boolean>().also { it.value = true }
    val isMediaWidgetClose = MutableLiveData<Boolean>().also { it.value = true }
    val pipOverlayShowing = MutableLiveData<Boolean>().also { it.value = false }

}
