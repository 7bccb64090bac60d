/*
 * Drives the payment screen. On creation it starts four background loads whose results land in
 * LiveData or state batches that the screen observes, and its public methods turn button presses
 * into navigation through the router. Payment registration and EPR payment both publish completion
 * or failure to navigationEvents, while a press with the offline flag false only fires
 * clickEvents. Mir parameters feed the details and Mir link actions, and a successful Mir fetch is
 * also what opens the promo link. Every subscription is added to the view model's disposables.
 */
package app.payment.epr

import android.annotation.SuppressLint
import android.app.Application
import androidx.lifecycle.LiveData
import app.account.view.AccountView
import app.auth.AccountRepository
import app.auth.prefs.AuthPrefs
import app.core.events.AccountsScreen
import app.core.events.MirPaymentWebViewScreen
import app.core.events.PayWebViewScreen
import app.ext.mutable as asMutableLiveData
import app.ext.logError
import app.metrics.AppMetricTools
import app.navigation.util.UrlOpener
import app.payment.mir.data.MirRegistrationSource
import app.payment.register.EprPaymentInteractor
import app.payment.register.PaymentRegisterParams
import app.payment.register.PaymentUiElements
import app.payment.register.PaymentUiInteractor
import app.ui.base.BaseAndroidViewModel
import app.ui.base.SchedulerProvider
import app.ui.base.SingleLiveEvent
import app.ui.base.StatesBatch
import app.ui.base.subscribeCompletable
import app.ui.base.subscribeSingle
import androidx.lifecycle.MutableLiveData
import ru.valledex.lkkcomu.data.api.model.response.payment.eprPay.CheckEprPayResponse
import ru.valledex.lkkcomu.data.api.model.response.payment.eprPay.PaymentDataEpr
import ru.valledex.lkkcomu.domain.entity.mir.MirRegistrationParams
import ru.valledex.lkkcomu.model.pojo.Account
import ru.valledex.lkkcomu.model.pojo.`in`.base.Element
import ru.valledex.lkkcomu.presentation.screen.payment.promo.model.PromoEventUi

@SuppressLint("CheckResult")
class PaymentViewModel(private val promoEvent: PromoEventUi?,
                       private val paymentInteractor: PaymentUiInteractor,
                       private val router: AccountView,
                       private val prefs: AuthPrefs,
                       private val schedulers: SchedulerProvider,
                       app: Application,
                       private val mirPaymentInteractor: MirRegistrationSource,
                       private val repo: AccountRepository,
                       private val appMetricsTools: AppMetricTools,
                       private val eprPaymentInteractor: EprPaymentInteractor) : BaseAndroidViewModel(app) {

    val paymentResult = StatesBatch<PaymentUiElements>()
    val navigationEvents = StatesBatch<Unit>()

    var loading: Boolean = false
    val clickEvents = SingleLiveEvent<Unit>()

    /**
     * It is exposed read-only and only loadMirParams writes it, through the mutable cast. It stays
     * empty unless the first fetched entry is visible.
     */
    val mirParams: LiveData<MirRegistrationParams> = MutableLiveData<MirRegistrationParams>()

    val eprStatus = StatesBatch<CheckEprPayResponse>()
    private val elements = MutableLiveData<Element>()

    fun getElements(): MutableLiveData<Element> = elements

    /**
     * This runs after the fields above are initialised, so every load can publish into them.
     * loadMirParams and loadEprStatus read the account anew from the repository through the
     * account getter.
     */
    init {
        addDisposable(paymentInteractor.getPaymentUiElements().subscribeSingle(paymentResult))
        loadMirParams()
        loadEprStatus()
        subscribeElementPage()
    }

    val account: Account get() = repo.accountToAct

    private fun subscribeElementPage() {
        // A failed fetch leaves elements without a value and logs the error.
        val disposable = eprPaymentInteractor.getKdElement(144, 788)
                .subscribeOn(schedulers.ioScheduler())
                .observeOn(schedulers.mainScheduler())
                .subscribe({ element -> elements.postValue(element) }, { it.logError() })
        addDisposable(disposable)
    }

    private fun loadMirParams() {
        // Only accounts whose provider code is 11 fetch Mir parameters, and the whole Pair 144 to
        // 671 is passed as the provider id. For any other account nothing loads, mirParams stays
        // empty and openPromoLink is never reached from here.
        val providerId = providerIdRange.takeIf { account.getKdProvider() == 11 } ?: return

        addDisposable(mirPaymentInteractor.fetchMirParams(providerId)
                .subscribeOn(schedulers.ioScheduler())
                .observeOn(schedulers.mainScheduler())
                .subscribe({
                    // An empty list leaves mirParams untouched, but openPromoLink still runs; a
                    // fetch error skips both.
                    if (it.firstOrNull()?.isVisible == true) {
                        mirParams.asMutableLiveData.value = it.first()
                    }
                    openPromoLink()
                }, {
                    it.logError()
                }))
    }

    fun openPromoLink() {
        when (promoEvent) {
            is PromoEventUi.Alt -> {
            }
            is PromoEventUi.Mir -> {
                // The link comes from the element with kdElement 713, using its content entry with
                // nnOrder 0. If either is missing the link is null and openLink does nothing.
                val link = promoEvent.elements.find {
                                    it.kdElement == 713
                                }?.content?.find { it.nnOrder == 0 }?.nmLink
                // Even a link that was found is opened only when showWeb is set on the promo.
                if (promoEvent.showWeb) {
                    openLink(link)
                }
            }
            null -> { }
        }
    }

    @SuppressLint("CheckResult")
    private fun loadEprStatus() {
        val single = eprPaymentInteractor.getCheckEprPay(account.getIdService())
                .subscribeOn(schedulers.ioScheduler())
                .observeOn(schedulers.mainScheduler())
        addDisposable(single.subscribeSingle(eprStatus))
    }

    fun goBack() {
        router.goBack()
    }

    fun openDetails() {
        mirParams.value?.let {
            UrlOpener.openUrl(getApplication(), it.detailsUrl)
        }
    }

    fun openMirLink() {
        mirParams.value?.let {
            // This does nothing until loadMirParams has stored parameters.
            router.navigateTo(MirPaymentWebViewScreen(it.url, REDIRECT_COMPLETE_URL))
        }
    }

    fun openLink(nmLink: String?) {
        if (nmLink == null) return;
        nmLink.let {
            router.navigateTo(
                    MirPaymentWebViewScreen(it, REDIRECT_COMPLETE_URL))
        }
    }

    fun onPayButtonClick(amount: String, email: String?, billId: Double, offline: Boolean) {
        // With offline false the press only emits clickEvents, and no payment is registered.
        if (!offline) {
            clickEvents.value = Unit
            return
        }
        addDisposable(paymentInteractor.registerPayment(
                PaymentRegisterParams(billId.toString(), amount, email))
                .observeOn(schedulers.mainScheduler())
                .doAfterSuccess {
                    UrlOpener.openUrl(getApplication(), it.url)
                    router.backTo(AccountsScreen())
                }
                .toCompletable()
                .subscribeCompletable(navigationEvents))
    }

    fun onPaymentEpr2(paymentData: PaymentDataEpr, offline: Boolean){
        if(!offline){
            clickEvents.value = Unit
            return
        }
        addDisposable(eprPaymentInteractor.getPaymentVData(paymentData)
                .subscribeOn(schedulers.ioScheduler())
                .observeOn(schedulers.mainScheduler())
                .doAfterSuccess{
                    router.navigateTo(
                            PayWebViewScreen(it.getNmLink())
                    )
                }
                .toCompletable()
                .subscribeCompletable(navigationEvents))
    }

    fun openPaymentLink() {
        // Nothing happens when prefs holds no payment link.
        prefs.paymentLink?.let {
            router.navigateTo(PayWebViewScreen(it))
        }
    }

    companion object {
        private val providerIdRange: Pair<Int, Int> = 144 to 671
        private const val REDIRECT_COMPLETE_URL = "tmbapp://mirregistrationcomplete"
    }
}
