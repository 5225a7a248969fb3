// Stand-in for the vehicle-service client's main model: the id of the app the unit plays.
package com.valdetra.manger.module.main

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import com.valdetra.manger.AutoManager

class MainModel : ViewModel() {
    val appId: LiveData<Int> = AutoManager.requestInstance().appId
}
