/*
 * Loads the profile, merges its parts into ProfileComponents, remembers the last result and saves
 * the user's edits. profileComponents zips four requests, each turned into an Optional, so one
 * failing part becomes an empty part that carries its error instead of failing the whole load.
 * updateProfileState then fetches the remaining parts and stores the result in lastComponents. The
 * confirmation sends, the password settings and the phone-change check read from lastComponents,
 * so before a load has run they see empty values.
 */
package app.profile.data

import app.account.view.cache.CacheInteractor
import app.auth.AccountRepository
import app.account.validation.ValidationStep
import app.auth.AuthService
import app.domain.section.AttributeErrorValidator
import app.domain.section.AttributeFormValidator
import app.profile.DateRestrictionsProvider
import app.profile.Optional
import app.profile.pipeline.ProfileUpdatePipeline
import app.profile.repo.ProfileRepository as ProfileDataRepository
import app.profile.resources.CommonResources
import app.profile.resources.ProfileResources
import app.profile.toOptionalSingle
import app.profile.validation.CodeValidator
import app.verification.resend.ResendTimer
import app.ui.screens.office.callcenter.mapper.ProviderIconMapper
import io.reactivex.Completable
import io.reactivex.Maybe
import io.reactivex.Single
import ru.valledex.lkkcomu.data.api.model.response.profile.PasswordChange
import ru.valledex.lkkcomu.data.api.model.response.profile.PasswordSet
import ru.valledex.lkkcomu.domain.entity.lorlavan.LinkedSystem
import ru.valledex.lkkcomu.domain.entity.profile.PaspDetailsFailed
import ru.valledex.lkkcomu.domain.entity.profile.ProfileConfirmation
import ru.valledex.lkkcomu.domain.exceptions.DataValidationException
import ru.valledex.lkkcomu.model.pojo.`in`.base.Attribute
import ru.valledex.lkkcomu.model.pojo.`in`.profile_subscribes.ProfileSubscribeAds
import ru.valledex.lkkcomu.model.pojo.`in`.profile_subscribes.ProfileSubscribeMes
import ru.valledex.lkkcomu.model.pojo.`in`.profile_subscribes.ProfileSubscriptionMode

/**
 * Loads the profile parts, keeps the last loaded ones and saves the user's changes.
 */
abstract class ProfileInteractor(
    private val profileResources: ProfileResources,
    private val profileRepo: ProfileDataRepository,
    private val accountRepo: AccountRepository,
    private val authorizationRepo: AuthService,
    private val attributesRequiredUseCase: AttributeErrorValidator,
    private val attributesDataCorrectUseCase: AttributeFormValidator,
    private val cacheInteractor: CacheInteractor,
    private val validation: CodeValidator,
    private val profileUpdatePipeline: ProfileUpdatePipeline,
    private val commonResources: CommonResources,
    private val verificationCodeTimer: ResendTimer,
    private val dateRestrictionsProvider: DateRestrictionsProvider
) : ProfileRepository {

    /**
     * The confirmation, ad subscriptions and bill subscriptions of the last profileComponents
     * load, kept for subclasses.
     */
    protected var firstState: Optional<ProfileConfirmation> = Optional.empty()
    protected var secondState: Optional<List<ProfileSubscribeAds>> = Optional.empty()
    protected var thirdState: Optional<List<ProfileSubscribeMes>> = Optional.empty()
    /**
     * Starts as an empty ProfileComponents and is replaced by each updateProfileState call.
     */
    private var lastComponents: ProfileComponents = ProfileComponents()

    /**
     * Each read of this getter builds new requests. With catchErrors true, a failed part arrives
     * as an empty Optional holding its error, and the zip still succeeds.
     */
    override val profileComponents: Single<ProfileComponents>
        get() = Single.zip(
            profileRepo.getAttributes().toOptionalSingle(true),
            profileRepo.getConfirmation().toOptionalSingle(true),
            profileRepo.getSubscribeAdList().toOptionalSingle(true),
            profileRepo.getSubscribeViewProfile().toOptionalSingle(true)
        ) { attributes, confirmation, ads, mes ->
            firstState = confirmation
            secondState = ads
            thirdState = mes
            updateProfileState(attributes, confirmation, ads, mes, Optional.empty())
        }

    open val subscribeAdsList: Single<List<ProfileSubscribeAds>>
        get() = profileRepo.getSubscribeAdList().toOptionalSingle(true).map { updateAdsLogos(it) }

    abstract override fun refreshProfileComponents(): Single<ProfileComponents>

    /**
     * The phone needs confirming whenever the auth service reports it as not confirmed.
     */
    open fun isPhoneConfirmationNeeded(): Boolean = authorizationRepo.isPhoneConfirmed.not()

    /**
     * Builds the components from the loaded parts. Bill subscriptions to paper, linked systems and
     * the password check are loaded alongside and joined in here.
     */
    protected fun updateProfileState(
        attributes: Optional<List<Attribute>>,
        confirmation: Optional<ProfileConfirmation>,
        ads: Optional<List<ProfileSubscribeAds>>,
        mes: Optional<List<ProfileSubscribeMes>>,
        linked: Optional<List<LinkedSystem>>
    ): ProfileComponents {
        // A failed attributes load leaves this list empty, so personal attributes come out empty
        // as well.
        val list = attributes.data ?: emptyList()
        // The Moe subscriptions, the linked systems and the password checks are fetched with
        // blockingGet on the calling thread, and each becomes an empty list on error. Linked
        // systems are requested only when the passed linked Optional is empty, which
        // profileComponents always passes. Ads keep their load error, but their data is the
        // logo-filled list, so a failed load gives a non-empty Optional holding an empty list
        // whose isError is still true.
        lastComponents = ProfileComponents(
            attributes = attributes,
            personalAttributes = list.filter { !it.isPhoneDomain && !it.isEmailDomain && !it.isPasswordType },
            confirmation = confirmation,
            adsSubscriptions = Optional(updateAdsLogos(ads), ads.error),
            mesSubscriptions = mes,
            moeSubscriptions = Optional(profileRepo.getMoeSubscribes().onErrorReturnItem(emptyList()).blockingGet()),
            norreRen = if (linked.isNotEmpty()) linked else Optional(profileRepo.getLinkedSystems().onErrorReturnItem(emptyList()).blockingGet()),
            passwordChecks = Optional(profileRepo.getPswSetCheck().onErrorReturnItem(emptyList()).blockingGet())
        )
        return lastComponents
    }

    /** Each provider gets its badge as the logo. */
    protected fun updateAdsLogos(optional: Optional<List<ProfileSubscribeAds>>): List<ProfileSubscribeAds> =
        optional.getOrDefault(emptyList()).onEach { it.logoImg = ProviderIconMapper().map(it.kdProvider.toLong()) ?: 0 }

    fun getValueRange(): Pair<Long, Long> = dateRestrictionsProvider.getValueRange()

    /**
     * Null before any load, or when no attribute of password type exists.
     */
    fun getPasswordSettings(): Attribute? =
        lastComponents.attributes.data?.firstOrNull { it.isPasswordType }

    fun isContactInfoEnabled(): Boolean = true

    fun getAdsSubscriptions(): Single<List<ProfileSubscribeAds>> = subscribeAdsList

    fun getMesSubscriptions(): Maybe<List<ProfileSubscribeMes>> = profileRepo.getSubscribes().toMaybe()

    fun getPaspDetailsFailed(): Single<PaspDetailsFailed> = profileRepo.getPaspDetailsFailed()

    override val passportDetailsFailed: Single<PaspDetailsFailed> get() = profileRepo.getPaspDetailsFailed()

    /**
     * Emits the same item that was passed in, once the change completes.
     */
    fun updateAdsSubscription(ads: ProfileSubscribeAds, mode: ProfileSubscriptionMode): Single<ProfileSubscribeAds> =
        profileRepo.changeAdSubscription(ads, mode).toSingleDefault(ads)

    /**
     * Saves the delivery flags of the bill subscription as they are set on the item.
     */
    fun updateMesSubscription(mes: ProfileSubscribeMes, mode: ProfileSubscriptionMode): Single<ProfileSubscribeMes> =
        if (!mes.isEmailPrSubscr && !mes.isPhysPrSubscr) Single.error(IllegalStateException("no delivery"))
        else profileRepo.changeLsSubscription(mes, mode).toSingleDefault(mes)

    /**
     * The mode is EMAIL when the e-mail flag is set and PHYSICAL otherwise. For example, e-mail
     * false and physical true gives PHYSICAL. With neither flag set, updateMesSubscription fails
     * with IllegalStateException before any request is made.
     */
    fun changeMesSubscription(mes: ProfileSubscribeMes): Single<ProfileSubscribeMes> =
        updateMesSubscription(mes, if (mes.isEmailPrSubscr) ProfileSubscriptionMode.EMAIL else ProfileSubscriptionMode.PHYSICAL)

    /**
     * Chooses the mode exactly as changeMesSubscription does.
     */
    fun returnMesSubscription(mes: ProfileSubscribeMes): Single<ProfileSubscribeMes> =
        updateMesSubscription(mes, if (mes.isEmailPrSubscr) ProfileSubscriptionMode.EMAIL else ProfileSubscriptionMode.PHYSICAL)

    /**
     * Reads fresh attributes rather than lastComponents, and gives an empty string when there is
     * no phone attribute.
     */
    fun loadProfilePhone(): Single<String> =
        profileRepo.getAttributes().map { list -> list.firstOrNull { it.isPhoneDomain }?.value ?: "" }

    /**
     * defer reads lastComponents when the Completable is subscribed, not when it is built, so it
     * sees a load that finished in between. With no loaded e-mail, the request is sent with an
     * empty string.
     */
    fun sendEmailConfirmation(): Completable = Completable.defer {
        profileRepo.resendEmailConfirmation(lastComponents.email.value?.value ?: "")
    }

    /**
     * The resend timer starts only after the code request completes, and not when it fails.
     */
    fun sendPhoneConfirmation(): Completable = Completable.defer {
        profileRepo.sendPhoneCode(lastComponents.phone.value?.value ?: "")
    }.doOnComplete { verificationCodeTimer.start() }

    /**
     * Saves what changed: a new password, a first password, an unlinked system, or the attributes.
     * A changed phone needs confirming by code when the profile asks for it.
     */
    fun saveProfile(
        components: ProfileComponents,
        passwordChange: PasswordChange,
        passwordSet: PasswordSet,
        linkedSystem: LinkedSystem?
    ): Single<ProfileSaveResult> = Single.defer {
        // The branches are tried in order: a filled password change beats a first-password set,
        // which beats unlinking. Only one kind of change is saved per call, and attributes are
        // saved only when the others are empty or null. Any successful branch then sends
        // ATTRIBUTES_UPDATE through the pipeline, password changes included.
        when {
            !passwordChange.isEmpty -> {
                val error = validation.validatePassword(passwordChange.pass, passwordChange.confirmPass,
                    profileResources.emptyPasswordMessage(), profileResources.passwordsDoNotMatchMessage())
                // A blank new password gives the PASSWORD step. A filled one whose confirmation
                // fails the check gives CONFIRM_PASSWORD.
                if (error != null) Single.error(DataValidationException(error, passwordStep(passwordChange.pass)))
                else profileRepo.changePassword(passwordChange).toSingleDefault(ProfileSaveResult(""))
            }
            !passwordSet.isEmpty -> {
                val error = validation.validatePassword(passwordSet.pass, passwordSet.confirmPass,
                    profileResources.emptyPasswordMessage(), profileResources.passwordsDoNotMatchMessage())
                if (error != null) Single.error(DataValidationException(error, passwordStep(passwordSet.pass)))
                else profileRepo.setPassword(passwordSet.pass).toSingleDefault(ProfileSaveResult(""))
            }
            // Unlinking, like both password branches, succeeds with an empty message.
            linkedSystem != null -> profileRepo.unlinkSystem(linkedSystem).toSingleDefault(ProfileSaveResult(""))
            else -> saveAttributes(components)
        }
    }.doOnSuccess { profileUpdatePipeline.sendEvent(app.profile.update.ProfileUpdateType.ATTRIBUTES_UPDATE) }

    /** A blank new password is the password field's fault, otherwise the confirmation's. */
    private fun passwordStep(pass: String) =
        if (pass.isBlank()) ValidationStep.PASSWORD else ValidationStep.CONFIRM_PASSWORD

    private fun saveAttributes(components: ProfileComponents): Single<ProfileSaveResult> {
        val attrs = components.attributes.data ?: emptyList()
        val oldPhone = lastComponents.phone.value?.value
        val newPhone = attrs.firstOrNull { it.isPhoneDomain }?.value
        // The phone counts as changed only when the form has a phone attribute whose value differs
        // from the last loaded one. For example, a last phone of 100 and a form phone of 101 means
        // changed, while a form with no phone means unchanged.
        val phoneChanged = newPhone != null && newPhone != oldPhone
        return profileRepo.changePersonalInfo(attrs).flatMap { example ->
            val message = example.data?.firstOrNull()?.nmResult ?: ""
            // A changed phone that still needs confirming gets a code sent to the new number, and
            // the result is marked as waiting for it. The message comes from the first data item
            // of the save response and is empty when that is missing.
            if (phoneChanged && isPhoneConfirmationNeeded()) {
                // newPhone cannot be null here, because phoneChanged requires a non-null value.
                profileRepo.sendPhoneCode(newPhone!!).toSingleDefault(ProfileSaveResult(message, true))
            } else {
                Single.just(ProfileSaveResult(message))
            }
        }
    }

    override fun logout(): Completable = profileRepo.logout()

    /**
     * Reports the auth service's pincode flag, read when the Single is subscribed.
     */
    override fun checkPasswordSet(): Single<Boolean> = Single.fromCallable { authorizationRepo.isPincodeEnabled }

    /**
     * Reads the same pincode flag as checkPasswordSet, but at once.
     */
    override val isSubscribed: Boolean get() = authorizationRepo.isPincodeEnabled

    /**
     * Reads the phone-confirmed flag when subscribed, the same flag that isPhoneConfirmationNeeded
     * negates.
     */
    override fun checkPhoneConfirmed(): Single<Boolean> = Single.fromCallable { authorizationRepo.isPhoneConfirmed }
}
