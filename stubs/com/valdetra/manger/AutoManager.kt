// Stand-in for the head unit's vehicle-service client (a device that is not here). It keeps the
// state that the unit reports in one place that every model shares; a try or a test plays the
// unit by setting that state.
package com.valdetra.manger

import androidx.lifecycle.MutableLiveData

class AutoManager private constructor() {
    val appId = MutableLiveData<Int>()
    val btConnected = MutableLiveData(false)
    val btCalling = MutableLiveData(false)
    val volume = MutableLiveData(0)

    val mainController = MainController()
    val soundController: SoundController? = SoundController()

    class MainController {
        /** The last command sent, as (cmd, value). */
        var lastCmd: Pair<Int, Int>? = null

        fun sendCmd(cmd: Int, value: Int) {
            lastCmd = cmd to value
        }
    }

    inner class SoundController {
        /** The unit sets the volume and reports it back. */
        fun volume(v: Int) {
            volume.value = v
        }
    }

    companion object {
        private val instance by lazy { AutoManager() }

        fun requestInstance() = instance
    }
}
