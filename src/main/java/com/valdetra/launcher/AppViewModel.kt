/*
 * Holds one Boolean LiveData for the whole app; it starts unset, and callers both write and
 * observe it.
 */
package com.valdetra.launcher

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

class AppViewModel : ViewModel() {
    private val mTripAutoPager = MutableLiveData<Boolean>()

    fun getMTripAutoPager() = mTripAutoPager
}
