package app.ui.base

import com.jakewharton.rxrelay2.PublishRelay as c_2
import io.reactivex.Observable as l_2

/**
 * Holds a boolean stream. postLocation is the only way to push values into it.
 */
class LocationHolder {

    private val locationRelay: c_2<Boolean> = c_2.create()

    val locationStream: l_2<Boolean> get() = this.locationRelay.hide()

    fun postLocation(value: Boolean) {
        this.locationRelay.accept(value)
    }
}
