/*
 * Declares switching a service's subscription on or off, with the pn mode.
 */
package app.subscription

import io.reactivex.Completable

interface ProfileSubscribeInteractor {
    fun subscribe(idService: String, pn: Int, sw: Boolean): Completable
}
