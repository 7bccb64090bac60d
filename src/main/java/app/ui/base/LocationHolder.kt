package app.ui.base

import d.o.b.c_2
import g.a.l_2

/**
 * Holds a boolean stream. postLocation is the only way to push values into it.
 */
class LocationHolder {

    private val locationRelay: c_2<Boolean> = c_2.e()

    val locationStream: l_2<Boolean> get() = this.locationRelay.hide()

    fun postLocation(value: Boolean) {
        this.locationRelay.a(value)
    }
}
