/*
 * Declares the profile reads and actions other screens use, each returned as an Rx Single or
 * Completable except isSubscribed, which is read directly as a plain Boolean.
 */
package app.profile.data

import io.reactivex.Completable
import io.reactivex.Single
import ru.valledex.lkkcomu.domain.entity.profile.PaspDetailsFailed

/**
 * What screens outside the profile flow ask of the profile.
 */
interface ProfileRepository {
    val profileComponents: Single<ProfileComponents>
    fun refreshProfileComponents(): Single<ProfileComponents>
    val passportDetailsFailed: Single<PaspDetailsFailed>
    fun logout(): Completable
    fun checkPasswordSet(): Single<Boolean>
    val isSubscribed: Boolean
    fun checkPhoneConfirmed(): Single<Boolean>
}
