/*
 * Runs a profile screen. It loads profile components, subscriptions, passport data and catalog
 * content through interactors and repositories, and publishes each one as LiveData for the UI. The
 * profile stream started in getDataForInit fills profileComponents, the three subscription lists
 * and the confirmation state. saveProfile writes edited components back and publishes the fresh
 * components into the same profileComponents. Subscription toggles change the passed objects in
 * place, send the change and publish the lists again, and the flags emailCheckEnabled,
 * confirmationSkipped and the two sent flags carry state between calls. Each Rx subscription made
 * here is handed to untilDestroy from BaseViewModel.
 */
package app.profile.subscription

import android.os.Handler
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import io.reactivex.Completable
import io.reactivex.functions.Function
import io.reactivex.Single
import ru.valledex.lkkcomu.analytics.AppMetricEvent
import ru.valledex.lkkcomu.analytics.AppMetricTools
import ru.valledex.lkkcomu.data.api.model.response.profile.PassportDetails
import ru.valledex.lkkcomu.data.api.model.response.profile.PasswordChange
import ru.valledex.lkkcomu.data.api.model.response.profile.PasswordSet
import ru.valledex.lkkcomu.domain.DataOptional
import ru.valledex.lkkcomu.domain.entity.profile.PaspDetailsFailed
import ru.valledex.lkkcomu.domain.entity.profile.ProfileConfirmation
import ru.valledex.lkkcomu.domain.entity.lorlavan.LinkedSystem
import ru.valledex.lkkcomu.domain.exceptions.LorlavanNeedUpdateProfileDataException
import ru.valledex.lkkcomu.domain.interactor.Router
import ru.valledex.lkkcomu.domain.interactor.auth.AuthInteractor
import ru.valledex.lkkcomu.domain.interactor.profile.PassportDataInteractor
import app.profile.data.ProfileComponents
import ru.valledex.lkkcomu.domain.interactor.profile.ProfileInteractor
import app.profile.data.ProfileSaveResult
import ru.valledex.lkkcomu.domain.logError
import ru.valledex.lkkcomu.domain.logThrowable
import ru.valledex.lkkcomu.domain.logWarning
import ru.valledex.lkkcomu.domain.pipeline.profile.ProfileUpdateEvent
import ru.valledex.lkkcomu.domain.pipeline.profile.ProfileUpdatePipeline
import ru.valledex.lkkcomu.domain.pipeline.lorlavan.LorlavanProfileBindPipeline
import ru.valledex.lkkcomu.domain.repository.CatalogRepository
import ru.valledex.lkkcomu.domain.toAttributeList
import ru.valledex.lkkcomu.domain.toOptional
import ru.valledex.lkkcomu.model.pojo.`in`.base.Attribute
import ru.valledex.lkkcomu.model.pojo.`in`.base.Content
import ru.valledex.lkkcomu.model.pojo.`in`.base.Element
import ru.valledex.lkkcomu.model.pojo.`in`.profile_subscribes.ProfileSubscribeAds
import ru.valledex.lkkcomu.model.pojo.`in`.profile_subscribes.ProfileSubscribeMes
import ru.valledex.lkkcomu.model.pojo.`in`.profile_subscribes.ProfileSubscribeMoe
import ru.valledex.lkkcomu.model.pojo.`in`.profile_subscribes.ProfileSubscription
import ru.valledex.lkkcomu.model.pojo.`in`.profile_subscribes.ProfileSubscriptionMode
import app.ui.base.BaseViewModel
import ru.valledex.lkkcomu.presentation.common.EventLiveData
import ru.valledex.lkkcomu.presentation.common.ResourceLiveData
import ru.valledex.lkkcomu.presentation.common.SchedulersProvider
import ru.valledex.lkkcomu.presentation.common.StateLiveData
import ru.valledex.lkkcomu.presentation.common.subscribeCompletableTo
import ru.valledex.lkkcomu.presentation.common.subscribeObservableTo
import ru.valledex.lkkcomu.presentation.common.subscribeSingleTo
import ru.valledex.lkkcomu.presentation.navigation.screens.ConfirmationCodeScreen
import ru.valledex.lkkcomu.presentation.navigation.screens.LogoutScreen
import ru.valledex.lkkcomu.presentation.navigation.screens.MesSubscriptionScreen
import app.core.events.LorlavanUpdateProfileScreen
import app.profile.contacts.edit.ConfirmationState
import app.profile.contacts.edit.EmailConfirmationState
import ru.valledex.lkkcomu.presentation.ui.profile.confirmation.NoConfirmationState
import app.profile.contacts.edit.PhoneConfirmationState
import ru.valledex.lkkcomu.utils.Event
import app.profile.subscription.ErrorReporter

/**
 * All work goes through the injected interactors, repository, pipelines and router. Results come
 * back on the schedulers from SchedulersProvider, and analytics events are reported through
 * appMetricTools.
 */
class ProfileViewModel(
    private val profileInteractor: ProfileInteractor,
    private val passportDataInteractor: PassportDataInteractor,
    private val authInteractor: AuthInteractor,
    private val lorlavanProfileBindPipeline: LorlavanProfileBindPipeline,
    private val catalogRepository: CatalogRepository,
    private val router: Router,
    private val schedulers: SchedulersProvider,
    private val profileUpdatePipeline: ProfileUpdatePipeline,
    private val appMetricTools: AppMetricTools
) : BaseViewModel() {

    /**
     * E-mail found in the most recently emitted or saved components, written by
     * rememberInitialEmail; changeEmail compares the current components against it.
     */
    private var initialEmail: String? = null
    /**
     * Set after a phone confirmation code is sent. The next updateConfirmationState call then
     * takes its else branch, posts NoConfirmationState and clears this flag, so exactly one
     * refresh is shown without a confirmation prompt.
     */
    private var confirmationSkipped = false
    /**
     * Passed into EmailConfirmationState so the UI can tell whether a code was already sent; it is
     * only ever set to true here.
     */
    private var emailConfirmSent = false
    /**
     * Passed into PhoneConfirmationState in the same way; it is set only when
     * sendPhoneConfirmation completes.
     */
    private var phoneConfirmSent = false
    /**
     * Last item given to updateLinkedSystem; saveLinkedSystem sends it, and it stays null until
     * that call.
     */
    private var linkedSystem: LinkedSystem? = null
    /**
     * Filled only by getDataForInit when contact info is enabled and the first catalog element is
     * visible; otherwise it stays null.
     */
    var visibleContact: String? = null
        private set
    /**
     * Editable snapshot made by copyPersonalAttributes and cleared by resetAttributeUpdates;
     * nothing here reads it back.
     */
    var personalAttributes: List<Attribute>? = null
        private set

    val errors = EventLiveData<Throwable>()
    /**
     * Set to true when a request subscribes and to false in doFinally or doAfterTerminate, so the
     * spinner also clears on failure.
     */
    val loading = EventLiveData<Boolean>()

    val adsSubscriptions = ResourceLiveData<List<ProfileSubscribeAds>>()
    val passportDetailsFailed = ResourceLiveData<PaspDetailsFailed>()
    val mesSubscriptions = ResourceLiveData<List<ProfileSubscribeMes>>()

    val moeSubscriptions = ResourceLiveData<List<ProfileSubscribeMoe>>()

    val profileComponents = ResourceLiveData<ProfileComponents>()

    /**
     * Holds the attribute most recently changed through setAttributeValue; a successful
     * saveProfile resets it to null.
     */
    val attributeUpdates = MutableLiveData<Attribute>()
    val errorMessage = EventLiveData<String>()
    val emailChangeWarning = EventLiveData<Unit>()
    val emailConfirmEvent = ResourceLiveData<Unit>()
    val phoneConfirmEvent = ResourceLiveData<Unit>()
    /**
     * onConfirmClick reads this to decide which confirmation to send, so it must be set by
     * updateConfirmationState first.
     */
    val confirmationState = MutableLiveData<ConfirmationState>()

    /**
     * Emits once after each successful saveProfile, after the new components have been stored.
     */
    val refreshSubject = io.reactivex.subjects.PublishSubject.create<Unit>()

    /**
     * When false, the next changeEmail call saves without the e-mail-change warning; changeEmail
     * sets it back to true every time.
     */
    private var emailCheckEnabled = true
    /**
     * Confirmation data copied from each profile stream emission; it is empty until the first
     * emission arrives.
     */
    private var profileConfirmation: DataOptional<ProfileConfirmation> = DataOptional.empty()

    val emailContent = MutableLiveData<List<Content>>()
    val phoneContent = MutableLiveData<List<Content>>()
    /**
     * Exposed read-only; the code here casts it back to MutableLiveData to post into it. The three
     * event fields below work the same way.
     */
    val vlContentLabel: LiveData<String> = MutableLiveData<String>()
    val unlinkEnabledEvent: LiveData<Event<Unit>> = MutableLiveData<Event<Unit>>()
    val attributesUpdatedEvent: LiveData<Event<Unit>> = MutableLiveData<Event<Unit>>()
    val unlinkDisabledEvent: LiveData<Event<Unit>> = MutableLiveData<Event<Unit>>()

    val lorlavanProfileUrl = StateLiveData<String>()
    val lorlavanLinkResult = ResourceLiveData<Unit>()
    val lorlavanLogoResult = ResourceLiveData<Unit>()

    val passportDetails = ResourceLiveData<PassportDetails>()
    val sectionElements = ResourceLiveData<List<Element>>()

    /**
     * Extra argument passed to ConfirmationCodeScreen when a phone code is sent.
     */
    var routeArgument = ""

    init {
        // Property initialisers and init blocks run in source order, so this starts loading before
        // minValue and maxValue exist.
        getDataForInit()
    }

    /**
     * Both bounds come from the interactor's pair: first becomes minValue and second becomes
     * maxValue, each converted with toInt.
     */
    val minValue = profileInteractor.getValueRange().first.toInt()
    var maxValue = profileInteractor.getValueRange().second.toInt()
        private set

    /**
     * This runs after the range values, so the passport requests start last during construction.
     */
    init {
        loadPaspDetailsFailed()
        loadPassportDetails()
    }

    /**
     * Falls back to an empty list when the attributes hold no data. It returns the value of the
     * first e-mail-domain attribute, or null when there is none.
     */
    private fun getEmailValue(components: ProfileComponents): String? =
        components.attributes
            .getOrDefault(mutableListOf())
            .firstOrNull { it.isEmailDomain }
            ?.value

    /**
     * Returned as a lambda so it can go straight into doOnSuccess or doOnNext; every emission
     * overwrites initialEmail, including with null.
     */
    fun rememberInitialEmail(): (ProfileComponents) -> Unit = {
        initialEmail = getEmailValue(it)
    }

    /**
     * Every e-mail-domain attribute is dropped and the given one is appended. For example, [phone,
     * oldEmail, name] becomes [phone, name, newEmail], and the result is built through copy.
     */
    private fun addEmailAttribute(components: ProfileComponents, attribute: Attribute): ProfileComponents {
        val modifiedAttributesList = (components.attributes.data ?: emptyList())
            .filterNot { attr ->
                attr.isEmailDomain
            }
            .toMutableList()
        modifiedAttributesList.add(attribute)
        return components.copy(attributes = modifiedAttributesList.toAttributeList())
    }

    /**
     * Returns an empty string when there are no password settings or the tip is null.
     */
    fun getPasswordTipText(): String =
        profileInteractor.getPasswordSettings()?.tipText ?: ""

    /**
     * The loaded elements arrive asynchronously through sectionElements.
     */
    fun loadSectionElements(): Element? {
        catalogRepository.getSectionElement(102, 794)
            .subscribeOn(schedulers.io())
            .observeOn(schedulers.ui())
            .subscribeSingleTo(sectionElements)
            .untilDestroy()
        return null
    }

    /**
     * Changes the attribute in place and posts it to attributeUpdates; a null attribute is ignored
     * without logging.
     */
    fun setAttributeValue(attribute: Attribute?, value: String?) {
        if (attribute != null) {
            attribute.value = value
            attributeUpdates.postValue(attribute)
        }
    }

    /**
     * Unlike setAttributeValue, this posts nothing. A null attribute is logged as a warning, and
     * an unchanged value is skipped.
     */
    fun updateAttributeValue(attribute: Attribute?, value: String?) {
        if (attribute == null) {
            logWarning("Attribute is null")
            return
        }
        if (attribute.value == value) {
            return
        }
        attribute.value = value
    }

    /**
     * The flag is written on the object before the request is made. wrapAdsUpdate then reloads the
     * list, and the metric carries the provider name or an empty string.
     */
    fun setEmailCheckedAddSubscription(ads: ProfileSubscribeAds?, value: Boolean) {
        if (ads != null) {
            ads.emailPrSubscr = value
            profileInteractor.updateAdsSubscription(ads, ProfileSubscriptionMode.EMAIL)
                .wrapAdsUpdate()
                .doOnSuccess {
                    appMetricTools.reportEvent(
                        if (value) AppMetricEvent.AdEmailSubscriptionEvent else AppMetricEvent.AdEmailUnsubscribeEvent,
                        arrayOf(ads.nmProvider ?: "")
                    )
                }
                .subscribe()
                .untilDestroy()
        } else {
            logWarning("ProfileSubscribeAds is null")
        }
    }

    /**
     * Same flow as the e-mail toggle, using phonePrSubscr and the PHYSICAL mode.
     */
    fun setPhoneAddSubsChecked(ads: ProfileSubscribeAds?, value: Boolean) {
        if (ads != null) {
            ads.phonePrSubscr = value
            profileInteractor.updateAdsSubscription(ads, ProfileSubscriptionMode.PHYSICAL)
                .wrapAdsUpdate()
                .doOnSuccess {
                    appMetricTools.reportEvent(
                        if (value) AppMetricEvent.AdPhoneSubscriptionEvent else AppMetricEvent.AdPhoneUnsubscribeEvent,
                        arrayOf(ads.nmProvider ?: "")
                    )
                }
                .subscribe()
                .untilDestroy()
        } else {
            logWarning("ProfileSubscribeAds is null")
        }
    }

    /**
     * Same flow, using viberPrSubscr and the VIBER mode.
     */
    fun setViberAddSubsChecked(ads: ProfileSubscribeAds?, value: Boolean) {
        if (ads != null) {
            ads.viberPrSubscr = value
            profileInteractor.updateAdsSubscription(ads, ProfileSubscriptionMode.VIBER)
                .wrapAdsUpdate()
                .doOnSuccess {
                    appMetricTools.reportEvent(
                        if (value) AppMetricEvent.AdViberSubscriptionEvent else AppMetricEvent.AdViberUnsubscribeEvent,
                        arrayOf(ads.nmProvider ?: "")
                    )
                }
                .subscribe()
                .untilDestroy()
        } else {
            logWarning("ProfileSubscribeAds is null")
        }
    }

    /**
     * Same flow, using whatsappPrSubscr and the WHATSAPP mode.
     */
    fun setWhatsappAddSubsChecked(ads: ProfileSubscribeAds?, value: Boolean) {
        if (ads != null) {
            ads.whatsappPrSubscr = value
            profileInteractor.updateAdsSubscription(ads, ProfileSubscriptionMode.WHATSAPP)
                .wrapAdsUpdate()
                .doOnSuccess {
                    appMetricTools.reportEvent(
                        if (value) AppMetricEvent.AdWhatsAppSubscriptionEvent else AppMetricEvent.AdWhatsAppUnsubscribeEvent,
                        arrayOf(ads.nmProvider ?: "")
                    )
                }
                .subscribe()
                .untilDestroy()
        } else {
            logWarning("ProfileSubscribeAds is null")
        }
    }

    // Reloads the ads subscriptions after an update and publishes them or the error
    private fun <T : Any> Single<T>.wrapAdsUpdate(): Single<Unit> = toOptional(true)
        .doOnSubscribe { loading.postValue(true) }
        .flatMap { optional ->
            if (optional.isError()) {
                // An update error is published, but the chain still goes on to reload the ads
                // list.
                errors.postValue(optional.error)
            }
            profileInteractor.getAdsSubscriptions()
        }
        .toOptional(true)
        .flatMap { adsOptional ->
            if (adsOptional.isNotEmpty()) {
                // The isNotEmpty check above is what guards the !! here.
                adsSubscriptions.postSuccess(adsOptional.data!!)
            } else {
                errors.postValue(adsOptional.error)
            }

            // The chain always yields Unit here; errors reach the UI only through errors.
            Single.just(Unit)
        }
        .doFinally { loading.postValue(false) }

    /**
     * The two flags are set as opposites: true turns e-mail on and physical off. The request goes
     * through returnMesSubscription.
     */
    fun setMesSubscription(mes: ProfileSubscribeMes?, value: Boolean) {
        if (mes != null) {
            // Taken before the flags change, because mes is changed in place below.
            // wrapSubscriptionUpdate puts this copy back into the list when the result is empty.
            val previousState = mes.copy()

            mes.emailPrSubscr = value

            mes.physPrSubscr = !value

            profileInteractor.returnMesSubscription(mes)
                .wrapSubscriptionUpdate(mesSubscriptions, previousState)
                .subscribeOn(schedulers.io())
                .observeOn(schedulers.ui())
                .doFinally { loading.postValue(false) }
                .subscribe({ }, { errors.postValue(it) })
                .untilDestroy()
        } else {
            logWarning("ProfileSubscribeMes is null")
        }
    }

    /**
     * Same flag handling, sent through changeMesSubscription. It navigates to
     * MesSubscriptionScreen with the changed object only when the update succeeds.
     */
    fun setEmailCheckedMesSubscriptionAndOpen(mes: ProfileSubscribeMes?, value: Boolean) {
        if (mes != null) {
            val previousState = mes.copy()

            mes.emailPrSubscr = value
            mes.physPrSubscr = !value

            profileInteractor.changeMesSubscription(mes)
                .wrapSubscriptionUpdate(mesSubscriptions, previousState)
                .subscribeOn(schedulers.io())
                .observeOn(schedulers.ui())
                .doFinally { loading.postValue(false) }
                .subscribe(
                    {
                        router.navigateTo(MesSubscriptionScreen(mes, value))
                    },
                    { errors.postValue(it) }
                )
                .untilDestroy()
        } else {
            logWarning("ProfileSubscribeMes is null")
        }
    }

    /**
     * Sends the change in EMAIL mode, then reloads the mes list. A non-empty list is set directly,
     * which is possible because of the observeOn to the UI scheduler, and only then is the metric
     * reported.
     */
    fun setEmailCheckedMesSubscription(mes: ProfileSubscribeMes?, value: Boolean) {
        if (mes != null) {
            val previousState = mes.copy()

            mes.emailPrSubscr = value
            mes.physPrSubscr = !value

            profileInteractor.updateMesSubscription(mes, ProfileSubscriptionMode.EMAIL)
                .wrapSubscriptionUpdate(mesSubscriptions, previousState)
                .flatMapMaybe { profileInteractor.getMesSubscriptions() }
                .subscribeOn(schedulers.io())
                .observeOn(schedulers.ui())
                .doFinally { loading.postValue(false) }
                .subscribe(
                    { subscriptions ->
                        if (subscriptions.isNotEmpty()) {
                            (mesSubscriptions.liveData as MutableLiveData<List<ProfileSubscribeMes>>).setValue(subscriptions)
                            appMetricTools.reportEvent(AppMetricEvent.SubscribeBillsEmailMes)
                        }
                    },
                    { e ->
                        errors.postValue(e)
                        logThrowable(e)
                    }
                )
                .untilDestroy()
        } else {
            logWarning("ProfileSubscribeMes is null")
        }
    }

    /**
     * Mirror of the e-mail setter: true turns physical on and e-mail off, and the change is sent
     * in PHYSICAL mode.
     */
    fun setAnalogMesSubsChecked(mes: ProfileSubscribeMes?, value: Boolean) {
        if (mes != null) {
            val previousState = mes.copy()

            mes.physPrSubscr = value

            mes.emailPrSubscr = !value

            profileInteractor.updateMesSubscription(mes, ProfileSubscriptionMode.PHYSICAL)
                .wrapSubscriptionUpdate(mesSubscriptions, previousState)
                .flatMapMaybe { profileInteractor.getMesSubscriptions() }
                .subscribeOn(schedulers.io())
                .observeOn(schedulers.ui())
                .doFinally { loading.postValue(false) }
                .subscribe(
                    { subscriptions ->
                        if (subscriptions.isNotEmpty()) {
                            (mesSubscriptions.liveData as MutableLiveData<List<ProfileSubscribeMes>>).setValue(subscriptions)
                            appMetricTools.reportEvent(AppMetricEvent.SubscribeBillsAnalogMes)
                        }
                    },
                    { e ->
                        errors.postValue(e)
                        logThrowable(e)
                    }
                )
                .untilDestroy()
        } else {
            logWarning("ProfileSubscribeMes is null")
        }
    }

    /**
     * Example: the list is [A, B] and the update returns B2. The item matching B is found with
     * areItemsTheSame, replaced by B2 at index 1, and [A, B2] is posted. On an empty result the
     * error message is posted first, then the previous state is written back at its index. The
     * returned Single fails with the optional's error.
     */
    private fun <T : ProfileSubscription> Single<T>.wrapSubscriptionUpdate(
        list: ResourceLiveData<List<T>>,
        subscription: T
    ): Single<T> = doOnSubscribe { loading.postValue(true) }
        .toOptional(true)
        .flatMap { objOptional ->
            val updateList = (list.liveData.getValue() ?: emptyList()).toMutableList()

            // An empty result means the change was rejected, so the previous state is restored
            val updatedSub = if (objOptional.isNotEmpty()) {
                objOptional.data!!
            } else {

                list.postError(Throwable("Необходимо выбрать хотя бы один из доступных типов рассылки"))

                subscription
            }

            // Returns -1 when no item matches; the list is then not posted again.
            val index = updateList.indexOfFirst {
                it.areItemsTheSame(updatedSub)
            }
            if (index >= 0) {
                updateList[index] = updatedSub
                list.postSuccess(updateList)
            }

            // Success or failure is decided only after the list has been fixed up, so callers see
            // the original error in their onError handler.
            Single.defer<T> {
                if (objOptional.isNotEmpty()) Single.just<T>(objOptional.data) else Single.error<T>(objOptional.error)
            }
        }

    /**
     * Needs profileComponents to hold a value. When the check is on and the e-mail in the current
     * components differs from initialEmail, only the warning is posted and nothing is saved.
     */
    fun changeEmail(newEmailAttribute: Attribute) {
        val components = profileComponents.liveData.getValue()!!

        if (emailCheckEnabled && getEmailValue(components) != initialEmail) {

            emailChangeWarning.postValue(Unit)
        } else {

            appMetricTools.reportEvent(AppMetricEvent.InitiatingEmailEditingClickEvent)

            saveProfile(newEmail = newEmailAttribute)
        }

        // Re-enabled after every call, so the skip set by resetPersonalAttributes lasts for
        // exactly one changeEmail call.
        emailCheckEnabled = true
    }

    fun changePhone(newPhoneAttribute: Attribute) {

        appMetricTools.reportEvent(AppMetricEvent.InitiatingPhoneEditingClickEvent)

        saveProfile(newPhone = newPhoneAttribute)
    }

    /**
     * The default empty list from saveProfileData makes saveProfile keep only the phone and e-mail
     * attributes and set personalAttributes to empty.
     */
    fun resetPersonalAttributes() {
        emailCheckEnabled = false
        saveProfileData()
    }

    fun resetAttributeUpdates() {
        personalAttributes = null
    }

    /**
     * Built from the copy of each loaded personal attribute; it is an empty list when no
     * components are loaded.
     */
    fun copyPersonalAttributes() {
        personalAttributes = (profileComponents.liveData.getValue()?.personalAttributes ?: emptyList())
            .map { it.copy() }
            .toMutableList()
    }

    /**
     * Reloads the profile with no message, refresh or navigation, and remembers the loaded e-mail.
     */
    fun saveProfileSilently() {
        // On failure the error is only logged and profileComponents keeps its old value.
        profileInteractor.refreshProfileComponents()
            .subscribeOn(schedulers.io())
            .observeOn(schedulers.ui())
            .doOnSuccess(rememberInitialEmail())
            .subscribe({ profileComponents.postSuccess(it) }, { logThrowable(it) })
            .untilDestroy()
    }

    /**
     * Sends whatever updateLinkedSystem stored last, or null.
     */
    fun saveLinkedSystem() {
        saveProfile(linkedSystem = linkedSystem)
    }

    /**
     * Public entry point. It always passes a non-null personal attribute list, an empty one by
     * default, and an identity transformer.
     */
    fun saveProfileData(
        passwordChange: PasswordChange = PasswordChange(),
        passwordSet: PasswordSet = PasswordSet(),
        personalAttributes: List<Attribute> = emptyList(),
        linkedSystem: LinkedSystem? = null
    ) {
        saveProfile(
            passwordChange,
            passwordSet,
            { Single.just(it) },
            personalAttributes,
            linkedSystem = linkedSystem
        )
    }

    /**
     * Rebuilds the components from the optional arguments, saves them, fetches fresh components
     * and publishes them, then either opens the confirmation screen or shows the result message.
     */
    private fun saveProfile(
        passwordChange: PasswordChange = PasswordChange(),
        passwordSet: PasswordSet = PasswordSet(),
        transformer: Function<Pair<ProfileSaveResult, ProfileComponents>, Single<Pair<ProfileSaveResult, ProfileComponents>>> =
            Function { Single.just(it) },
        personalAttributes: List<Attribute>? = null,
        newPhone: Attribute? = null,
        newEmail: Attribute? = null,
        linkedSystem: LinkedSystem? = null
    ) {
        // Without loaded components there is nothing to base the save on, so the call is logged
        // and dropped.
        var components = profileComponents.liveData.getValue()
        if (components == null) {
            logError("Profile components is null")
            return
        }

        if (personalAttributes != null) {
            // Contact attributes are kept, the rest is replaced by the new personal attributes
            val formatList = (components.attributes.data ?: emptyList())
                .filter { attribute ->
                    attribute.isPhoneDomain || attribute.isEmailDomain
                }
                .toMutableList()
            formatList.addAll(personalAttributes)

            components = components
                .copy(attributes = formatList.toAttributeList())
                .copy(personalAttributes = personalAttributes)
        }

        if (newPhone != null) {
            // The attribute list becomes only the new phone. For example, [phone, email, name] is
            // sent as [newPhone].
            components = components.copy(attributes = listOf(newPhone).toMutableList().toAttributeList())
        }

        val updatedComponents = if (newEmail != null) addEmailAttribute(components, newEmail) else components

        // The save result is paired with freshly read components, so what is published reflects
        // the state after the save.
        profileInteractor.saveProfile(updatedComponents, passwordChange, passwordSet, linkedSystem)
            .flatMap { saveResult ->
                profileInteractor.profileComponents.map { components ->
                    saveResult to components
                }
            }
            .flatMap(transformer)
            .subscribeOn(schedulers.io())
            .observeOn(schedulers.ui())
            .doOnSuccess { clearAttributeUpdate() }
            .doAfterSuccess { (saveResult) ->
                if (saveResult.isConfirmationRequired) {
                    // doAfterSuccess runs after the steps below have published the components,
                    // refreshed initialEmail and fired refreshSubject.
                    router.navigateTo(ConfirmationCodeScreen(2))
                } else {
                    // Without a confirmation step, the message is shown and the failed passport
                    // details are reloaded.
                    errorMessage.postValue(saveResult.message)
                    loadPaspDetailsFailed()
                }
            }
            .map { it.second }
            .doOnSuccess(rememberInitialEmail())
            .doOnSuccess { refreshSubject.onNext(Unit) }
            .subscribeSingleTo(profileComponents)
            .untilDestroy()
    }

    /**
     * setValue must run on the main thread; it is called only after observeOn to the UI scheduler.
     */
    private fun clearAttributeUpdate() {
        attributeUpdates.setValue(null)
    }

    /**
     * Phone comes before e-mail. An unconfirmed phone that can be confirmed gives
     * PhoneConfirmationState. Otherwise an unconfirmed e-mail that can be confirmed gives
     * EmailConfirmationState, and anything else gives NoConfirmationState.
     */
    fun updateConfirmationState(isRetry: Boolean) {
        if (!confirmationSkipped && isRetry && profileConfirmation.isNotEmpty()) {
            val confirmation = profileConfirmation.data!!
            val emailConfirmationAvailable = confirmation.isEmailConfirmationAvailable
            val emailConfirmed = confirmation.isEmailConfirmed
            val state = if (confirmation.isPhoneConfirmationAvailable && !confirmation.isPhoneConfirmed) {
                PhoneConfirmationState(phoneConfirmSent)
            } else if (emailConfirmationAvailable && !emailConfirmed) {
                EmailConfirmationState(emailConfirmSent)
            } else {
                NoConfirmationState
            }
            confirmationState.postValue(state)
        } else {
            // Clearing the flag here makes the skip last for only one call.
            confirmationSkipped = false
            confirmationState.postValue(NoConfirmationState)
        }
    }

    /**
     * Does nothing when the state is null or NoConfirmationState.
     */
    fun onConfirmClick() {
        when (confirmationState.getValue()) {
            is EmailConfirmationState -> sendEmailConfirmation()
            is PhoneConfirmationState -> sendPhoneConfirmation()
            else -> return
        }
    }

    /**
     * The metric is reported before the request. emailConfirmSent changes only when the request
     * completes.
     */
    fun sendEmailConfirmation() {

        appMetricTools.reportEvent(AppMetricEvent.EmailConfirmationClickEvent)

        profileInteractor.sendEmailConfirmation()
            .doOnComplete { emailConfirmSent = true }
            .subscribeCompletableTo(emailConfirmEvent)
            .untilDestroy()
    }

    /**
     * The completion actions run on the UI scheduler, so navigation happens there. Setting
     * confirmationSkipped hides the prompt on the next profile emission.
     */
    fun sendPhoneConfirmation() {

        profileInteractor.sendPhoneConfirmation()
            .observeOn(schedulers.ui())
            .doOnComplete {
                confirmationSkipped = true
                phoneConfirmSent = true
                router.navigateTo(ConfirmationCodeScreen(3, routeArgument))
            }
            .subscribeCompletableTo(phoneConfirmEvent)
            .untilDestroy()
    }

    /**
     * Starts independent subscriptions for contact visibility, contact content, the profile stream
     * and profile binding.
     */
    fun getDataForInit() {
        // The contact section is requested only when contact info is enabled.
        if (profileInteractor.isContactInfoEnabled()) {
            catalogRepository.getSectionElement(102, 523)
                .subscribeOn(schedulers.io())
                .observeOn(schedulers.ui())
                .doOnSubscribe { loading.postValue(true) }
                .doAfterTerminate { loading.postValue(false) }
                .subscribe({ elements ->
                    val element = elements.firstOrNull()
                    // Only the first element is checked; when it is hidden, visibleContact keeps
                    // its previous value.
                    if (element != null && element.isPrVisible) {
                        visibleContact = element.content?.firstOrNull()?.vlContent
                    }
                }, { logThrowable(it) })
                .untilDestroy()
        }

        // Each LiveData is fed by the first element with the matching kdElement; a missing element
        // posts null.
        catalogRepository.getSectionElements(102)
            .observeOn(schedulers.ui())
            .subscribe({ elements ->

                val data = elements.firstOrNull { it.kdElement == 227 }?.content

                val simage = elements.firstOrNull { it.kdElement == 228 }?.content

                val img = elements.firstOrNull { it.kdElement == 435 }?.content?.firstOrNull()?.vlContent

                emailContent.postValue(data)
                phoneContent.postValue(simage)
                (vlContentLabel as MutableLiveData<String>).postValue(img)

            }, { ErrorReporter.report(it) })
            .untilDestroy()

        // startWith publishes the current components right away. After that, FULL_UPDATE events
        // refresh the components, and any other event reads profileComponents again.
        profileUpdatePipeline.observe()
            .flatMapSingle { updateEvent ->
                if (updateEvent == ProfileUpdateEvent.FULL_UPDATE) {
                    profileInteractor.refreshProfileComponents()
                } else {
                    profileInteractor.profileComponents
                }
            }
            .startWith(profileInteractor.profileComponents.toObservable())
            .doOnNext(rememberInitialEmail())
            .doOnNext { components ->
                adsSubscriptions.postSuccess(components.adsSubscriptions.getOrDefault(emptyList()))
                mesSubscriptions.postSuccess(components.mesSubscriptions.getOrDefault(emptyList()))
                moeSubscriptions.postSuccess(components.moeSubscriptions.getOrDefault(emptyList()))
                // The confirmation is stored before updateConfirmationState runs, because that
                // method reads it; isRetry is always true on this path.
                profileConfirmation = components.confirmation
                updateConfirmationState(true)
            }
            .subscribeObservableTo(profileComponents)
            .untilDestroy()

        // The outer stream completes each item at once and handles the bind in its own
        // subscription. A failed bind goes to lorlavanLinkResult and does not end the observation
        // of the pipeline.
        lorlavanProfileBindPipeline.observe()
            .flatMapCompletable { lorlavanProfileUrl ->
                lorlavanLinkResult.postLoading(true)
                authInteractor.bindLorlavanProfile(lorlavanProfileUrl)
                    .subscribeOn(schedulers.io())
                    .observeOn(schedulers.ui())
                    .doOnComplete {
                        (attributesUpdatedEvent as MutableLiveData<Event<Unit>>).setValue(Event(Unit))
                        // This event goes into profileUpdatePipeline, so the profile stream above
                        // reads the components again.
                        profileUpdatePipeline.post(ProfileUpdateEvent.ATTRIBUTES_UPDATE)
                    }
                    .onErrorResumeNext { throwable ->
                        // The profile has to be completed before it can be bound
                        if (throwable is LorlavanNeedUpdateProfileDataException) {
                            // The exception's params are passed to LorlavanUpdateProfileScreen
                            // together with true.
                            router.navigateTo(LorlavanUpdateProfileScreen(throwable.params, true))
                            // Only this exception becomes navigation. Every other throwable is
                            // handed back to lorlavanLinkResult.
                            Completable.complete()
                        } else {
                            Completable.error(throwable)
                        }
                    }
                    .subscribeCompletableTo(lorlavanLinkResult)
                    .untilDestroy()
                Completable.complete()
            }
            .subscribe()
            .untilDestroy()
    }

    /**
     * The result or the error is delivered through passportDetails.
     */
    fun loadPassportDetails() {
        passportDataInteractor.getPassportDetails()
            .subscribeOn(schedulers.io())
            .observeOn(schedulers.ui())
            .subscribeSingleTo(passportDetails)
            .untilDestroy()
    }

    /**
     * Called during construction and again after each save that needs no confirmation.
     */
    fun loadPaspDetailsFailed() {
        profileInteractor.getPaspDetailsFailed()
            .observeOn(schedulers.io())
            .subscribeOn(schedulers.ui())
            .subscribeSingleTo(passportDetailsFailed)
            .untilDestroy()
    }

    /**
     * The URL or the error is delivered through lorlavanProfileUrl.
     */
    fun loadLorlavanProfileUrl(item: LinkedSystem) {
        authInteractor.getLorlavanProfileUrl()
            .observeOn(schedulers.io())
            .subscribeOn(schedulers.ui())
            .subscribeSingleTo(lorlavanProfileUrl)
            .untilDestroy()
    }

    fun navigateBack() {
        router.goBack()
    }

    /**
     * The current screen is removed first, then LogoutScreen is opened.
     */
    fun navigateToLogout() {
        router.goBack()
        router.navigateTo(LogoutScreen)
    }

    /**
     * Calls lorlavanLogout and reports completion or the error through lorlavanLogoResult.
     */
    fun loadLorlavanLogo() {
        authInteractor.lorlavanLogout()
            .subscribeOn(schedulers.io())
            .observeOn(schedulers.ui())
            .subscribeCompletableTo(lorlavanLogoResult)
            .untilDestroy()
    }

    /**
     * A true prEnableUnlink raises the enabled event and a false one raises the disabled event.
     */
    fun updateLinkedSystem(item: LinkedSystem) {
        linkedSystem = item

        if (item?.prEnableUnlink == true) {
            (unlinkEnabledEvent as MutableLiveData<Event<Unit>>).setValue(Event(Unit))
        }
        if (linkedSystem?.prEnableUnlink == false) {
            (unlinkDisabledEvent as MutableLiveData<Event<Unit>>).setValue(Event(Unit))
        }
    }

    fun postNavigateBack() {
        // Runs navigateBack 150 ms later through a Handler.
        Handler().postDelayed(this::navigateBack, 150)
    }

    companion object
}
