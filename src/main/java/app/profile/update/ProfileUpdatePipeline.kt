package app.profile.update

import com.jakewharton.rxrelay2.PublishRelay
import io.reactivex.Observable

enum class ProfileUpdateType { FULL_UPDATE, ATTRIBUTES_UPDATE }

/**
 * Tells every profile screen that the profile changed and how much of it to reload.
 */
class ProfileUpdatePipeline {

    private val relay = PublishRelay.create<ProfileUpdateType>()

    fun sendEvent(type: ProfileUpdateType) = relay.accept(type)

    fun sendEventDefault(type: ProfileUpdateType) = relay.accept(type)

    fun post(type: ProfileUpdateType) = relay.accept(type)

    fun observe(): Observable<ProfileUpdateType> = relay.hide()
}
