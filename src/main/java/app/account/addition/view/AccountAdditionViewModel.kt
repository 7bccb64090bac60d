/*
 * Drives the account-addition screen. It reads form definitions from the add repository and turns
 * them into form state and an `editable` flag, and it handles attribute edits, submission, result
 * delivery and navigation. The `editable` flag combines two inputs: `directCheckboxVisible`, set
 * on each form emission, and `providerAllowed`, set when the KD_PROVIDER attribute changes. Each
 * subscription is tied to the view model's lifetime through `untilDestroy`.
 */
package app.account.addition.view

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.client.core.domain.Logger
import app.account.view.AccountView
import app.account.balance.AccountRepository
import app.account.add.AccountAddRepository
import app.account.add.AccountAddResult
import app.client.core.common.domain.cache.CacheInteractor
import app.subscription.ProfileSubscribeInteractor
import app.core.live.ConsumableValue
import app.metrics.AppMetricTools
import app.ui.base.SchedulerProvider
import app.ui.base.StatesBatch
import app.accounts.addition.ui.AddAccountPresenter
import app.ui.base.subscribeCompletable
import app.ui.base.subscribeObservable
import app.ui.base.subscribeSingle
import app.core.events.AccountNumberHelpScreen
import app.core.events.SecurityQuestionScreen
import io.reactivex.Single
import ru.valledex.lkkcomu.domain.entity.account.AccountFormsAndElements
import ru.valledex.lkkcomu.model.pojo.`in`.KvitonomicsSettings
import ru.valledex.lkkcomu.model.pojo.`in`.base.Attribute

class AccountAdditionViewModel(
    accountInteractor: AccountRepository,
    accountAdditionInteractor: AccountAddRepository,
    lsSubscriptionInteractor: ProfileSubscribeInteractor,
    router: AccountView,
    schedulers: SchedulerProvider,
    appMetricTools: AppMetricTools,
    private val cacheInteractor: CacheInteractor
) : AddAccountPresenter(
    accountAdditionInteractor,
    lsSubscriptionInteractor,
    accountInteractor,
    router,
    schedulers,
    appMetricTools
) {
    val accountFormsResult = StatesBatch<AccountFormsAndElements>()
    val accountDataResult = StatesBatch<ConsumableValue<AccountAddResult>>()
    val navigationEvents = StatesBatch<Unit>()
    /**
     * Stays null until a KD_PROVIDER value is chosen, and null counts as allowed.
     */
    private var providerAllowed: Boolean? = null
    /**
     * Cached from the latest form emission so that `onProviderChanged` can recompute `editable`
     * without the forms.
     */
    private var directCheckboxVisible: Boolean = false

    val directVisible: LiveData<Boolean> = MutableLiveData()
    val editable: LiveData<Boolean> = MutableLiveData()
    val isKvitonomicButtonAvailable = StatesBatch<Boolean>()
    /**
     * Holds -1 when there is no cached account or it has no provider.
     */
    private var kdProvider: Int = -1
        private set

    /**
     * Must stay above `init`, because property initializers and `init` run in textual order and
     * `kdProvider()` reads this list. It is empty when there are no system settings.
     */
    private val kvitonomicsSettings: ArrayList<KvitonomicsSettings> =
        ArrayList(cacheInteractor.getSystemSettings()?.prKvitonomBtnAddLsMob.orEmpty())

    init {
        retrieveKdProvider()
        kdProvider()
        accountAdditionInteractor.observeForms()
            .observeOn(schedulers.ui())
            .map {
                // Is false when no element has kdElement 28.
                val showDirectCheckbox = it.elements
                    .find { el -> el.kdElement == 28 }?.isPrVisible ?: false
                directCheckboxVisible = showDirectCheckbox
                (editable as MutableLiveData<Boolean>).setValue(providerAllowed?.let { allowed -> allowed && showDirectCheckbox }
                    ?: showDirectCheckbox)
                it
            }
            .subscribeObservable(accountFormsResult)
            .untilDestroy()
    }

    override fun subscribeToLs2() {
        // When `editable` is null or false, the subscription is skipped.
        if (editable.value == true) super.subscribeToLs2()
    }

    fun retrieveKdProvider() {
        kdProvider = cacheInteractor.account { true }?.getKdProvider() ?: -1
    }

    fun kdProvider() {
        // Posts true once per enabled setting and never posts false, so with no enabled setting
        // the button state is never set here.
        kvitonomicsSettings.forEach { setting ->
            if (setting.isPrKvitonomBtnAddLsMob) {
                isKvitonomicButtonAvailable.postData(true)
            }
        }
    }

    fun getAccountAdditionResult() {
        // Each result is wrapped in a `ConsumableValue` and delivered on the UI scheduler.
        accountAdditionInteractor.observeResult()
            .flatMap { Single.just(ConsumableValue(it)) }
            .observeOn(schedulers.ui())
            .subscribeSingle(accountDataResult)
            .untilDestroy()
    }

    fun sendFormData() {
        // Submit errors are only logged.
        accountAdditionInteractor.submit()
            .subscribe({}, Logger::e)
            .untilDestroy()
        // The screen is closed as soon as the submit is started, without waiting for it to finish.
        router.goBack()
    }

    //Интент при нажатии на ссылку "узнать где номер л/с"
    fun onHelpNumberClick() {
        // Navigation happens as a side effect. Only completion or failure reaches
        // `navigationEvents`.
        accountAdditionInteractor.loadFormValues()
            .observeOn(schedulers.ui())
            .doOnSuccess { (identifier, phone) -> router.navigateTo(AccountNumberHelpScreen(identifier, phone)) }
            .ignoreElement()
            .subscribeCompletable(navigationEvents)
            .untilDestroy()
    }

    fun selectService(idService: String) {
        // An unset `editable` is passed as false.
        router.navigateTo(SecurityQuestionScreen(idService, subscriptionEnabled, editable.value ?: false))
    }

    // The provider's position in its dictionary decides which controls are shown and editable
    fun onProviderChanged(attribute: Attribute, value: String) {
        // Example: a value at index 0 shows the direct control, and index 2 disallows editing. A
        // value not found gives index null, which hides the control but leaves editing allowed.
        val dictValue = attribute.vlDict?.find { it.nnCode == value }
        val index = dictValue?.let { attribute.vlDict?.indexOf(it) }
        (directVisible as MutableLiveData<Boolean>).postValue(index == 0)
        providerAllowed = index != 2
        (editable as MutableLiveData<Boolean>).postValue((providerAllowed ?: true) && directCheckboxVisible)
    }

    fun attributeChanged(attribute: Attribute?, value: String) {
        attribute?.apply {
            // The attribute is updated and provider state recomputed before validation. Validation
            // errors are only logged.
            this.value = value
            if (nmColumn == "KD_PROVIDER") {
                onProviderChanged(this, value)
            }
            accountAdditionInteractor.validateAttribute(this, value)
                .subscribe({}, Logger::e)
                .untilDestroy()
        }
    }

    companion object
}
