/*
 * Passes boolean location updates through a PublishRelay, so subscribers get only values posted
 * after they subscribe.
 */
package app.ui.base

import com.jakewharton.rxrelay2.PublishRelay
import io.reactivex.Observable

class LocationHolder {

    private val locationRelay: PublishRelay<Boolean> = PublishRelay.create()

    /**
     * hide() hands out the relay as a plain Observable, so callers cannot push into it.
     */
    val locationStream: Observable<Boolean> get() = this.locationRelay.hide()

    fun postLocation(value: Boolean) {
        this.locationRelay.accept(value)
    }
}
