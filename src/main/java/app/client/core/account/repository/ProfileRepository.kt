/*
 * Declares the server calls for profile data: attributes, confirmation state, password change,
 * phone codes, the Pasp check, and message, ad and e-mail subscriptions, each returned as an
 * RxJava Single or Completable. An implementation supplies only the abstract members. The default
 * methods at the end add no logic: each returns exactly what its target returns, errors included.
 * Retargeting one of them changes every caller of that name.
 */
package app.client.core.account.repository

import io.reactivex.Completable
import io.reactivex.Single
import ru.valledex.lkkcomu.data.api.model.response.profile.PasswordChange
import ru.valledex.lkkcomu.data.api.model.response.profile.SetLsSubscrEmailResponse
import ru.valledex.lkkcomu.domain.entity.profile.PaspDetailsFailed
import ru.valledex.lkkcomu.domain.entity.profile.ProfileConfirmation
import ru.valledex.lkkcomu.domain.entity.profile.ProfileEmailSubscriptions
import ru.valledex.lkkcomu.model.pojo.`4`.ProfileSubscribeInfoExample
import ru.valledex.lkkcomu.model.pojo.`in`.base.Attribute
import ru.valledex.lkkcomu.model.pojo.`in`.base.Example
import ru.valledex.lkkcomu.model.pojo.`in`.profile_subscribes.ProfileSubscribeAds
import ru.valledex.lkkcomu.model.pojo.`in`.profile_subscribes.ProfileSubscribeMes
import ru.valledex.lkkcomu.model.pojo.`in`.profile_subscribes.ProfileSubscriptionMode

/**
 * Profile data on the server.
 */
interface ProfileRepository {
    fun changeLsSubscription(item: ProfileSubscribeMes, mode: ProfileSubscriptionMode): Completable
    fun getLsSubscribeInfo(idService: String): Single<ProfileSubscribeInfoExample>
    fun setLsSubscriptionMoe(idService: String, kdSubscr: Int, prSubscr: Boolean, nmContact: String): Completable
    fun sendPhoneCode(phone: String): Completable
    fun requestPhoneCodeFromStorage(): Completable
    fun getLsEmailSubscriptions(item: Int): Single<List<SetLsSubscrEmailResponse>>
    fun setLsSubscription(idService: String, kdSubscr: Int, prSubscr: Boolean, nmContact: String): Completable
    fun resendEmailConfirmation(email: String): Completable
    fun getProfileConfirmation(): Single<ProfileConfirmation>
    fun getAdSubsProfile(): Single<List<ProfileSubscribeAds>>
    fun getProfileAttributes(): Single<List<Attribute>>
    fun changePassword(passwordChange: PasswordChange): Completable
    /**
     * A property rather than a method, so callers read it without parentheses.
     */
    val emailSubscriptions: Single<ProfileEmailSubscriptions>
    fun changeAdSubscription(item: ProfileSubscribeAds, mode: ProfileSubscriptionMode): Completable
    fun changePersonalInfo(attrs: List<Attribute>): Single<Example>
    fun saveEmailSubscriptions(selected1: Boolean, selected2: Boolean): Completable
    fun getPaspDetailsFailed(): Single<PaspDetailsFailed>

    /**
     * Also reached through getSubscribeViewProfile below.
     */
    fun getSubscribes(): Single<List<ProfileSubscribeMes>>

    fun getAttributes(): Single<List<Attribute>> = getProfileAttributes()
    fun getConfirmation(): Single<ProfileConfirmation> = getProfileConfirmation()
    fun getSubscribeAdList(): Single<List<ProfileSubscribeAds>> = getAdSubsProfile()
    fun getSubscribeViewProfile(): Single<List<ProfileSubscribeMes>> = getSubscribes()
    fun getSubscribeInfo(idService: String): Single<ProfileSubscribeInfoExample> = getLsSubscribeInfo(idService)

    /**
     * Arguments pass through in order: send becomes kdSubscr, sw becomes prSubscr, email becomes
     * nmContact.
     */
    fun setEmailSubscription(serviceId: String, send: Int, sw: Boolean, email: String): Completable =
        setLsSubscription(serviceId, send, sw, email)

    /**
     * Same argument mapping as setEmailSubscription, but it reaches setLsSubscriptionMoe, so the
     * two look alike yet call different members.
     */
    fun setSubscription(serviceId: String, send: Int, sw: Boolean, email: String): Completable =
        setLsSubscriptionMoe(serviceId, send, sw, email)
}
