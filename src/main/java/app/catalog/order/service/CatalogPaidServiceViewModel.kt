/*
 * Loads a paid service's requisites as soon as the view model is created, publishes them and the
 * user's name and contacts through LiveData, and routes payment by bank link or by Google Pay. The
 * Google Pay path runs in two steps: handlePaymentTypeSelected posts BillPaymentData, and a later
 * result from googlePayState is turned into a GooglePaymentRequest. That request is sent with
 * payWithGoogle and then checked by handlePaymentSuccess. Both payment paths read
 * paidServiceRekv.value, so they only have data once loading has succeeded. A bad result code or a
 * failed load ends in resetAndNavigateBack.
 */
package app.catalog.order.service

import androidx.lifecycle.MutableLiveData
import app.client.core.R
import app.account.view.AccountView
import app.promocode.CatalogGateway
import app.promocode.NumberRelay
import payment.gpay.GPayManager
import payment.gpay.GpayResultSource
import app.metrics.AppMetricTools
import app.metrics.MetricEvent
import app.ui.base.BaseViewModel
import app.ui.base.SchedulerProvider
import app.ui.base.SingleLiveEvent
import app.ui.base.StatesBatch
import app.ui.base.subscribeSingle
import app.core.events.GooglePaymentScreen
import app.core.events.PayScreen
import app.core.events.ServicesCatalogScreen
import app.mobile.client.ui.feature.catalog.main.OrderListener
import app.bill.payment.PaymentType2
import app.core.live.ConsumableValue
import app.ext.logError

import ru.valledex.lkkcomu.data.api.model.request.GooglePaymentRequest
import ru.valledex.lkkcomu.data.api.model.response.catalog.MesMobPayAddServiceResponse
import ru.valledex.lkkcomu.domain.entity.catalog.DogovorInfo
import ru.valledex.lkkcomu.domain.entity.catalog.PaidServiceRekv
import ru.valledex.lkkcomu.domain.entity.catalog.UserFIODetails
import ru.valledex.lkkcomu.domain.entity.catalog.VlData
import ru.valledex.lkkcomu.domain.entity.common.Provider

class CatalogPaidServiceViewModel(
    serviceId: Long,
    private val contractId: Int,
    private val accountNumber: String,
    private val catalogInteractor: CatalogGateway,
    private val catalogPagerListener: OrderListener,
    private val catalogAccountChanger: NumberRelay,
    private val schedulers: SchedulerProvider,
    googlePayState: GpayResultSource,
    private val router: AccountView,
    private val appMetricTools: AppMetricTools
) : BaseViewModel() {

    val loading = SingleLiveEvent<Boolean>()

    val errorMessage = SingleLiveEvent<Int>()

    val paidServiceRekv = MutableLiveData<PaidServiceRekv>()

    val userFioData = MutableLiveData<UserFIODetails>()

    val paymentResult = StatesBatch<MesMobPayAddServiceResponse>()

    val paymentDone = MutableLiveData<ConsumableValue<Unit>>()

    val googlePayResult = MutableLiveData<ConsumableValue<BillPaymentData>>()

    val errorCodeEvent = MutableLiveData<ConsumableValue<Int>>()

    /**
     * Only read in handleDogovorPayment, together with the gateway's cache flag; nothing in this
     * class sets it.
     */
    var paymentRequested = false

    private var userFioDetails: UserFIODetails? = null

    /**
     * 0 and 1000 are the codes loadPaidService accepts; handlePaymentSuccess treats 1000 as a
     * pay-link response.
     */
    private companion object {
        // Result codes for which the service requisites are shown
        private val resultCodes = arrayOf(0, 1_000)
    }

    init {
        // Loading starts before the Google Pay subscription; the payment callback reads
        // paidServiceRekv.value, which stays null until this load delivers.
        loadPaidService(serviceId)

        val disposable = googlePayState.results
            .subscribe({ data ->
                GPayManager.onActivityResult(
                    992,
                    data,
                    { paymentToken ->
                        val dogovorInfo = paidServiceRekv.value?.vlData?.dogovorInfo?.firstOrNull()
                        // Missing contract data does not stop the request: the amount falls back
                        // to -1.0 and the account and email to empty strings.
                        val smContract = dogovorInfo?.smContract?.toDouble() ?: -1.0
                        val account = dogovorInfo?.requestAccounts?.firstOrNull()?.nnAccount ?: ""
                        val email = paidServiceRekv.value?.vlData
                            ?.nmFeedbackEmail?.firstOrNull() ?: ""
                        val request = GooglePaymentRequest(
                            contractId,
                            account,
                            smContract,
                            paymentToken,
                            email
                        )

                        // doOnSuccess runs before subscribeSingle hands the response to
                        // paymentResult, so navigation or an error event comes first.
                        catalogInteractor.payWithGoogle(request)
                            .subscribeOn(schedulers.ioScheduler())
                            .observeOn(schedulers.mainScheduler())
                            .doOnSuccess(::handlePaymentSuccess)
                            .subscribeSingle(paymentResult)
                    },
                    { errorCode ->
                        logError(Throwable("Google payment response order paid service error code - $errorCode"))
                        // Google Pay error codes share errorCodeEvent with the non-1000 server
                        // codes from handlePaymentSuccess.
                        errorCodeEvent.postValue(ConsumableValue(errorCode))
                    }
                )
            })
        disposable.untilDestroy()
    }

    private fun loadPaidService(serviceId: Long) {
        val disposable = catalogInteractor.getPaidServiceRequisites(serviceId)
            .subscribeOn(schedulers.ioScheduler())
            .observeOn(schedulers.mainScheduler())
            .doOnSubscribe { loading.value = true }
            .doFinally { loading.value = false }
            .subscribe(
                { result ->
                    if (result.kdResult in resultCodes) {
                        paidServiceRekv.value = result
                        // The name is only saved when vlData is present.
                        result.vlData?.let { updateUserFio(it) }
                    } else {
                        // Any other code, e.g. kdResult 5, shows paid_service_error and leaves the
                        // screen.
                        errorMessage.value = R.string.paid_service_error
                        resetAndNavigateBack()
                    }
                },
                { error ->
                    logError(error)
                    // Network or parsing failures leave without an error message, unlike a
                    // rejected result code.
                    resetAndNavigateBack()
                }
            )
        disposable.untilDestroy()
    }

    fun resetAndNavigateBack() {
        // The pager is reset with an action that does nothing, and the account number is pushed
        // before going back to the tab's services catalog.
        catalogPagerListener.onAction(NoOpAction)
        catalogAccountChanger.pushSecondNumber(accountNumber)
        router.backTo(ServicesCatalogScreen)
    }

    private fun handlePaymentSuccess(response: MesMobPayAddServiceResponse) {
        val code = response.kdResult
        // Code 0 means nothing more to do, and a nonzero code with a null nmResult is also
        // ignored.
        if (code != 0 && response.nmResult != null) {
            when (code) {
                // With 1000 the metric is sent even when nmPayLink is null, but navigation needs
                // the link.
                1_000 -> {
                    val payLink = response.nmPayLink
                    appMetricTools.sendEvent(MetricEvent.ServicePaymentEvent)
                    if (payLink != null) router.navigateTo(GooglePaymentScreen(payLink))
                }

                else -> errorCodeEvent.postValue(ConsumableValue(code!!))
            }
        }
    }

    fun handleDogovorPayment(vlData: VlData, dogovorInfo: DogovorInfo) {
        // When the gateway data is cached and payment was already requested, only completion is
        // signalled and the pay page is not reopened.
        if (catalogInteractor.isFromCache() && paymentRequested) {
            paymentDone.postValue(ConsumableValue(Unit))
        } else {
            dogovorInfo.getPayUrl()?.let { router.navigateTo(PayScreen(it, accountNumber)) }
        }
    }

    fun handlePaymentTypeSelected(type: PaymentType2) {
        // Every type other than BANK takes the Google Pay branch.
        if (type == PaymentType2.BANK) {
            val payUrl = paidServiceRekv.value?.vlData?.dogovorInfo?.firstOrNull()?.getPayUrl()
            if (payUrl != null) router.navigateTo(PayScreen(payUrl, accountNumber))
        } else {
            val smContract = paidServiceRekv.value?.vlData?.dogovorInfo?.firstOrNull()?.smContract
            if (smContract != null) {
                // The same 992 is passed to GPayManager.onActivityResult in init.
                googlePayResult.postValue(
                    ConsumableValue(
                        BillPaymentData(
                            smContract.toDouble(),
                            GPayManager.resolveToken(Provider.MES),
                            992
                        )
                    )
                )
            }
        }
    }

    private fun updateUserFio(vlData: VlData) {
        // At least one name part must be non-null; a phone or email alone does not produce
        // UserFIODetails.
        when {
            vlData.nmLast != null || vlData.nmFirst != null || vlData.nmMiddle != null ->
                saveUserFio(vlData)
        }
    }

    private fun saveUserFio(vlData: VlData) {
        userFioDetails = UserFIODetails(
            secondName = vlData.nmLast,
            firstName = vlData.nmFirst,
            middleName = vlData.nmMiddle,
            phone = vlData.nmFeedbackPhone?.firstOrNull(),
            email = vlData.nmFeedbackEmail?.firstOrNull()
        )
        userFioData.value = userFioDetails
    }

    /**
     * Passed to the pager listener by resetAndNavigateBack as an action that does nothing.
     */
    private object NoOpAction : () -> Unit {
        override fun invoke() = Unit
    }
}
