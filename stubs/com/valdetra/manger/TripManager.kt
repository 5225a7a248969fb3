// Stand-in for the vehicle-service client's trip computer: the unit's figures reach the listeners
// through report, which a try or a test calls as the unit would.
package com.valdetra.manger

class TripManager {
    private val listeners = mutableListOf<SimpleTripListener>()

    fun addOnTripListener(listener: SimpleTripListener) {
        listeners += listener
    }

    fun removeOnTripListener(listener: SimpleTripListener) {
        listeners -= listener
    }

    fun report(event: SimpleTripListener.() -> Unit) {
        listeners.toList().forEach(event)
    }

    open class SimpleTripListener {
        open fun onUnitChanged(unit: Int) {}
        open fun onTotalMileageChanged(mileage: Float) {}
        open fun onTotalDurationChanged(duration: Long) {}
        open fun onAltitudeChanged(altitude: Double) {}
        open fun onSlopeChanged(slope: Float) {}
        open fun onAltitudeListChanged(list: ArrayList<Int>) {}
    }
}
