// Stand-in for the vehicle-service client's Bluetooth model.
package com.valdetra.manger.module.bt

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import com.valdetra.manger.AutoManager

/**
 * Reads connection and call state from AutoManager's shared LiveData.
 */
class BluetoothModel : ViewModel() {
    fun isConnected(): LiveData<Boolean> = AutoManager.requestInstance().btConnected

    fun isCalling(): LiveData<Boolean> = AutoManager.requestInstance().btCalling
}
