/*
 * Carries out profile operations against ProfileService: subscriptions, phone and email
 * confirmation, password change, personal attributes and passport-check details. Most requests
 * carry the session id from SessionProvider. The confirmation calls carry the user id from
 * AuthPrefs and the API version instead. Responses are validated in one of three ways: through
 * checkResponse, through BaseResponse.fetchResult, or by inline success checks that turn failures
 * into ApiException. AuthPrefs also holds state shared between calls: a successful sendPhoneCode
 * stores the phone, and requestPhoneCodeFromStorage later reads it back.
 */
package app.repository

import app.client.core.account.SessionProvider
import app.domain.section.UiMetadataCache
import app.client.core.account.repository.ProfileRepository
import app.client.core.account.resources.ProfileResources
import app.account.validation.checkResponse
import app.di.ApiVersionProvider
import app.client.core.data.mapper.profile.toAttributes
import app.client.core.data.mapper.profile.toRequestMap
import app.auth.prefs.AuthPrefs
import io.reactivex.Completable
import io.reactivex.Single
import ru.valledex.lkkcomu.data.api.model.response.common.BaseResponse
import ru.valledex.lkkcomu.data.api.model.response.profile.PasswordChange
import ru.valledex.lkkcomu.data.api.model.response.profile.ProfileSubChange
import ru.valledex.lkkcomu.data.api.model.response.profile.SetLsSubscrEmailResponse
import ru.valledex.lkkcomu.data.api.model.response.profile.map
import ru.valledex.lkkcomu.data.api.model.response.profile.mapToEntity
import ru.valledex.lkkcomu.data.api.model.response.profile.toPaspDetailsFailed
import ru.valledex.lkkcomu.data.api.service.ProfileService
import ru.valledex.lkkcomu.domain.entity.profile.PaspDetailsFailed
import ru.valledex.lkkcomu.domain.entity.profile.ProfileConfirmation
import ru.valledex.lkkcomu.domain.entity.profile.ProfileEmailSubscriptions
import ru.valledex.lkkcomu.domain.exceptions.ApiException
import ru.valledex.lkkcomu.model.pojo.`in`.base.Attribute
import ru.valledex.lkkcomu.model.pojo.`in`.base.Example
import ru.valledex.lkkcomu.model.pojo.`4`.ProfileSubscribeAds
import ru.valledex.lkkcomu.model.pojo.`4`.ProfileSubscribeInfoExample
import ru.valledex.lkkcomu.model.pojo.`4`.ProfileSubscribeMes
import ru.valledex.lkkcomu.model.pojo.`4`.ProfileSubscriptionMode
import ru.valledex.lkkcomu.model.utils.QueryMapper

abstract class ProfileRepositoryImpl(
    private val profileService: ProfileService,
    private val uiMetadataCachedRepo: UiMetadataCache,
    private val sessionProvider: SessionProvider,
    private val profileResources: ProfileResources,
    private val appPrefsManager: AuthPrefs,
    private val apiVersionProvider: ApiVersionProvider
) : ProfileRepository {

    /**
     * Read through the provider on every access rather than cached, so each request uses the
     * session id current at that moment.
     */
    val sessionId: String
        get() = sessionProvider.getSessionId()

    override fun changeLsSubscription(
        item: ProfileSubscribeMes,
        mode: ProfileSubscriptionMode
    ): Completable {
        // Deferring means the session id and the string arguments are read when the Completable is
        // subscribed, not when this method is called. checkResponse turns a failed response into
        // an error, and ignoreElement drops the body.
        return Single.defer {
            profileService.userChangeLsSub(
                sessionId = sessionId,
                prSubscr = "${mode == ProfileSubscriptionMode.EMAIL}",
                kdSubscr = "${item.emailKdSubscr}",
                idService = "${item.idService}",
                contact = "${item.nmEmail}",
                idSysClnt = "${item.nmSubscrReason}"
            )
        }
            .checkResponse()
            .ignoreElement()
    }

    /**
     * Returns the service response as is, with no success check, so a failure shows up only in the
     * response body or as a transport error.
     */
    override fun getLsSubscribeInfo(idService: String): Single<ProfileSubscribeInfoExample> =
        profileService.getLsPdSubscrInfo(sessionProvider.getSessionId(), idService)

    override fun setLsSubscriptionMoe(
        idService: String,
        kdSubscr: Int,
        prSubscr: Boolean,
        nmContact: String
    ): Completable {
        return profileService.setLsSubMoe(
            sessionProvider.getSessionId(),
            idService,
            kdSubscr,
            prSubscr,
            nmContact
        )
            .checkResponse()
            .ignoreElement()
    }

    override fun sendPhoneCode(phone: String): Completable {
        return profileService
            .requestCodeOnSms(
                idUser = appPrefsManager.userId,
                nmPhone = phone,
                apiVersion = apiVersionProvider.getApiVersion()
            )
            .checkResponse()
            .doOnSuccess { appPrefsManager.phoneConfirmation = phone }
            .ignoreElement()
    }

    override fun requestPhoneCodeFromStorage(): Completable {
        // When no phone has been stored, an empty phone is passed on to sendPhoneCode instead of
        // failing here.
        val nmPhone = appPrefsManager.phoneConfirmation ?: ""
        return sendPhoneCode(phone = nmPhone)
    }

    override fun getLsEmailSubscriptions(item: Int): Single<List<SetLsSubscrEmailResponse>> {
        return profileService
            .setLsSubscrEmail(
                sessionId = sessionProvider.getSessionId(),
                idService = item
            )
            .compose(BaseResponse.fetchResult())
    }

    override fun setLsSubscription(
        idService: String,
        kdSubscr: Int,
        prSubscr: Boolean,
        nmContact: String
    ): Completable {
        return profileService.setLsSub(
            sessionProvider.getSessionId(), idService, kdSubscr, prSubscr,
            nmContact
        )
            .checkResponse()
            .ignoreElement()
    }

    override fun resendEmailConfirmation(email: String): Completable {
        return profileService
            .sendEmailConfirmRepeat(
                idUser = appPrefsManager.userId,
                email = email,
                apiVersion = apiVersionProvider.getApiVersion()
            )
            .checkResponse()
            .ignoreElement()
    }

    override fun getProfileConfirmation(): Single<ProfileConfirmation> {
        return profileService.getProfileConfirmation(sessionId)
            .flatMap { response ->
                when {
                    response.success == true -> {
                        Single.just(
                            (response.data ?: listOf()).first().mapToEntity()
                        )
                    }
                    else -> {
                        Single.error<ProfileConfirmation>(
                            ApiException(
                                errorCode = response.errorCode,
                                errorText = response.errorMessage
                            )
                        )
                    }
                }
            }
    }

    override fun getAdSubsProfile(): Single<List<ProfileSubscribeAds>> {
        // No success check here: a response with null data yields an empty list instead of an
        // error.
        return profileService.getAdSubsProfile(sessionId)
            .map { it.data ?: listOf() }
    }

    override fun getProfileAttributes(): Single<List<Attribute>> {
        return profileService.getProfileAttributes(sessionId)
            .flatMap {
                // Null data, or null attributes on the first item, gives an ApiException built
                // from the whole response. An empty data list makes get(0) throw, which also ends
                // the Single with an error.
                val attributes = it.data?.get(0)?.attributes
                if (attributes != null)
                    Single.just(attributes)
                else Single.error(ApiException(it))
            }
    }

    override fun changePassword(passwordChange: PasswordChange): Completable {
        return profileService.profileChangePassword(
            sessionId = sessionId,
            oldPassword = passwordChange.oldPassword,
            newPassword = passwordChange.newPassword
        )
            .flatMapCompletable {
                // This kdResult check runs before the success flag. So a first item with kdResult
                // 135 always ends in an ApiException with code "135" and the incorrect-password
                // text from profileResources, whatever isSuccess says.
                val isIncorrectedPassword = it.data?.get(0)?.kdResult == 135

                when {
                    isIncorrectedPassword -> Completable.error(
                        ApiException(errorCode = "135", errorText = profileResources.incorrectPasswordMessage())
                    )
                    !it.isSuccess -> Completable.error(ApiException(it))
                    else -> Completable.complete()
                }
            }
    }

    override val emailSubscriptions: Single<ProfileEmailSubscriptions>
        get() = uiMetadataCachedRepo.getExample(102)
            .map {
                val mapForLk = it.data?.get(0)?.elements ?: listOf()
                val el = mapForLk.find { it.kdElement == 132 }
                val el2 = mapForLk.find { it.kdElement == 133 }
                val select1 =
                    el?.content?.lastOrNull()?.vlContent ?: ""
                val select2 =
                    el2?.content?.lastOrNull()?.vlContent ?: ""
                ProfileEmailSubscriptions(select1Value = select1, select2Value = select2)
            }

    override fun changeAdSubscription(
        item: ProfileSubscribeAds,
        mode: ProfileSubscriptionMode
    ): Completable {
        // Deferred so that item.map(mode) and the query-map conversion run at subscription, and
        // any exception they throw reaches the subscriber as an error.
        return Single.defer {
            profileService.changeProfileSub(
                sessionId = sessionId,
                map = item.map(mode).toHashMap()
            )
        }
            .checkResponse()
            .ignoreElement()
    }

    /**
     * Turns the change request into string query parameters through QueryMapper, for
     * changeProfileSub.
     */
    fun ProfileSubChange.toHashMap(): HashMap<String, String> = QueryMapper(this).toHashMap()

    override fun changePersonalInfo(attrs: List<Attribute>): Single<Example> {
        // Deferred so the attribute-to-request-map conversion runs at subscription. Unlike the
        // other setters, the checked response body is returned to the caller.
        return Single.defer {
            profileService.profileChangePersonalInfo(
                sessionId,
                attrs.toAttributes().toRequestMap()
            )
        }
            .checkResponse()
    }

    override fun saveEmailSubscriptions(
        selected1: Boolean,
        selected2: Boolean
    ): Completable {
        return profileService.emailSubscrChgFlags(sessionId, selected1, selected2)
            .checkResponse()
            .ignoreElement()
    }

    /**
     * fetchResult unwraps the list and only its first element is mapped. An empty list makes
     * first() throw, so the Single fails with NoSuchElementException.
     */
    override fun getPaspDetailsFailed(): Single<PaspDetailsFailed> =
        profileService.getPaspDetailsFailed(sessionId)
            .compose(BaseResponse.fetchResult())
            .map { it.first().toPaspDetailsFailed() }

    companion object
}
