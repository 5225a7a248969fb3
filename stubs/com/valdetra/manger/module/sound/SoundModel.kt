// Stand-in for the vehicle-service client's sound model.
package com.valdetra.manger.module.sound

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import com.valdetra.manger.AutoManager

class SoundModel : ViewModel() {
    val mCurrentVol: LiveData<Int> = AutoManager.requestInstance().volume
}
