/*
 * Loads the ordered paid services for the account chosen in the filter and publishes them, with
 * loading and status texts, through LiveData. It also downloads bill PDFs and runs a Google Pay
 * payment for a service. The payment has a required order: openPayment from cache stores the
 * contract pair and fires storeConfirmed, then startPaymentByType posts billPayment. The Google
 * Pay result then comes back through the results stream set up in init, which sends it to
 * payWithGoogle and handlePaymentSuccess. render clears the shared subscriptions, so each new
 * render cancels pending list loads and bill downloads.
 */
package app.bill.payment

import app.resources.StringIds
import app.account.view.AccountView
import app.account.cache.CacheInteractor
import app.promocode.CatalogGateway
import app.promocode.NumberRelay
import app.core.live.ConsumableValue
import app.ext.logError
import payment.gpay.GPayManager
import payment.gpay.GpayResultSource
import app.metrics.AppMetricTools
import app.metrics.MetricEvent
import app.ui.base.SchedulerProvider
import app.ui.base.StatesBatch
import app.ui.base.subscribeSingle
import app.filter.services.FilteredServicesPresenter
import app.filter.services.FilteredServicesPresenter.PeriodType
import app.catalog.order.service.BillPaymentData
import app.core.events.GooglePaymentScreen
import androidx.lifecycle.MutableLiveData
import io.reactivex.rxkotlin.addTo
import io.reactivex.Single
import ru.valledex.lkkcomu.data.api.model.request.GooglePaymentRequest
import ru.valledex.lkkcomu.data.api.model.response.catalog.MesMobPayAddServiceResponse
import ru.valledex.lkkcomu.domain.entity.catalog.DogovorInfo
import ru.valledex.lkkcomu.domain.entity.catalog.DownloadedBill
import ru.valledex.lkkcomu.domain.entity.catalog.OrderedService20Item
import ru.valledex.lkkcomu.domain.entity.catalog.VlData
import ru.valledex.lkkcomu.domain.entity.common.Provider

class ServicePaymentPresenter(
		cacheInteractor: CacheInteractor,
		catalogInteractor: CatalogGateway,
		catalogAccountChanger: NumberRelay,
		googlePayState: GpayResultSource,
		schedulers: SchedulerProvider,
		router: AccountView,
		private val appMetricTools: AppMetricTools
) : FilteredServicesPresenter(
		cacheInteractor,
		catalogInteractor,
		catalogAccountChanger,
		schedulers,
		router
) {
	var refreshRequested: Boolean = false
	/**
	 * Set only by openPayment when the catalog comes from cache. startPaymentByType and the Google
	 * Pay token callback read it, and reading it before it is set throws
	 * UninitializedPropertyAccessException.
	 */
	private lateinit var tempDogovorInfoStored: Pair<VlData, DogovorInfo>

	val orderedServices = MutableLiveData<List<OrderedService20Item>>()
	val downloadedBill = MutableLiveData<DownloadedBill>()
	/**
	 * Gets the loading, success and error states of payWithGoogle through subscribeSingle.
	 */
	val paymentResult = StatesBatch<MesMobPayAddServiceResponse>()
	val storeConfirmed = MutableLiveData<ConsumableValue<Unit>>()
	val billPayment = MutableLiveData<ConsumableValue<BillPaymentData>>()
	/**
	 * Carries either the Google Pay error code or a non-success kdResult from the payment
	 * response.
	 */
	val paymentError = MutableLiveData<ConsumableValue<Int>>()
	val paymentSuccess = MutableLiveData<ConsumableValue<Int>>()

	companion object {}

	init {
		// Stays subscribed until the presenter is destroyed, not until the next render. Each
		// result is matched with request code 119, the same code that startPaymentByType posts in
		// BillPaymentData.
		googlePayState.results
				.subscribe { googlePayState ->
					GPayManager.onActivityResult(
							// код запроса Google Pay
							119,
							googlePayState,
							{ token ->
								val smContract = tempDogovorInfoStored.second.smContract
								// Uses the idService of the account whose number matches the
								// filter. No match, a null idService or a non-numeric value such
								// as "abc" gives -1.
								val idService = accountsLiveData.getValue()
										?.find { it.number == filter.accountNumber }
										?.idService
										?.toIntOrNull() ?: -1
								// Only the first request account is sent. A null or empty list
								// gives an empty string.
								val nnAccount = tempDogovorInfoStored.second.requestAccounts?.firstOrNull()?.nnAccount.orEmpty()
								val metricEmail = tempDogovorInfoStored.first.nmFeedbackEmail?.firstOrNull().orEmpty()

								val body = GooglePaymentRequest(
										idIndication = idService,
										nnAccount = nnAccount,
										smContract = smContract,
										googleToken = token,
										userMetrica = metricEmail
								)

								// doOnSuccess runs handlePaymentSuccess before paymentResult gets
								// the success state.
								catalogInteractor.payWithGoogle(body)
										.subscribeOn(schedulers.ioScheduler)
										.observeOn(schedulers.mainScheduler)
										.doOnSuccess(::handlePaymentSuccess)
										.subscribeSingle(paymentResult)
							},
							{ errorCode ->
								logError(Throwable("Google payment response order paid service error code - $errorCode"))
								paymentError.postValue(ConsumableValue(errorCode))
							}
					)
				}
				.untilDestroy()
	}

	/**
	 * Does nothing when kdResult is 0 or nmResult is null. kdResult 1000 counts as success. Any
	 * other code, such as 5, is posted to paymentError.
	 */
	private fun handlePaymentSuccess(response: MesMobPayAddServiceResponse) {
		if (response.kdResult != 0 && response.nmResult != null) {
			if (response.kdResult != 1000) {
				paymentError.postValue(ConsumableValue(response.kdResult!!))
			} else {

				// Успешно оплатили услугу
				render()

				// The pay link is optional, so a success without one only re-renders and logs the
				// metric.
				response.nmPayLink?.let {
					router.navigate(GooglePaymentScreen(it))
				}

				appMetricTools.logEvent(MetricEvent.ServicePaymentEvent)
			}
		}
	}

	fun startPaymentByType(paymentType: PaymentType2) {
		// BANK hands the stored pair to the parent payment flow. Every other type posts data for
		// Google Pay.
		if (paymentType == PaymentType2.BANK) super.openPayment(tempDogovorInfoStored.first, tempDogovorInfoStored.second)
		else {

			val smContract = tempDogovorInfoStored.second.smContract
			val data = BillPaymentData(
					smContract = smContract,
					token = GPayManager.resolveToken(Provider.MES),
					code = 119
			)

			billPayment.postValue(ConsumableValue(data))
		}
	}

	fun printBill(idContract: Long) {
		// Throttled by the interactor. The message puts pageSize in the place of the wait in
		// seconds.
		if (!catalogInteractor.canRefresh()) {
			accountNumberLiveData.setValue(
					"Загрузка счетов разрешена не чаще, чем раз в ${catalogInteractor.pageSize} секунд"
			)
			return
		}

		// Added to subscriptions, so a render during the download cancels it. For idContract 42
		// the file is named Bill_42.pdf.
		catalogInteractor.getPaidServiceStatus(idContract)
				.subscribeOn(schedulers.ioScheduler)
				.observeOn(schedulers.mainScheduler)
				.subscribe(
						{ responseBody ->
							downloadedBill.setValue(DownloadedBill(responseBody, "Bill_$idContract.pdf"))
							getMessageEvents().postValue(ConsumableValue("Загрузка файла начата"))
						},
						{
							logError(it)
							accountNumberLiveData.setValue(it.message)
						}
				)
				.addTo(subscriptions)
	}

	override fun render() {
		// Disposes earlier list loads and downloads so their late results cannot overwrite the new
		// state.
		with(subscriptions){ clear() }
		orderedServices.setValue(emptyList())
		loadingLiveData.setValue(false)

		// Needs a non-empty account number and a provider. A null number makes isNotEmpty() null,
		// which is not true, so the method returns here.
		if (filter.accountNumber?.isNotEmpty() != true || filter.provider == null) {
			// Нет выбранного счета
			orderedServices.setValue(emptyList())
			periodIndexLiveData.setValue(StringIds.noAccountSelected)
			return
		}

		// Ordered services are requested with the vlData of the first history entry, so an empty
		// history requests with empty vlData.
		catalogInteractor.getOrderedServicesHistory(filter)
				.flatMap { catalogInteractor.toOrderedServiceItems(Single.just(it.firstOrNull()?.vlData.orEmpty())) }
				.subscribeOn(schedulers.ioScheduler)
				.observeOn(schedulers.mainScheduler)
				.doOnSubscribe {
					loadingLiveData.setValue(true)
					periodIndexLiveData.setValue(StringIds.servicesLoading)
					accountsLoadingLiveData.setValue(true)
					orderedServices.setValue(emptyList())
				}
				.doFinally {
					loadingLiveData.setValue(false)
					accountsLoadingLiveData.setValue(false)
				}
				.doOnError {
					// Resets the flag at once on error; doFinally resets it again on every end.
					accountsLoadingLiveData.setValue(false)
				}
				.subscribe(
						{
							accountNumberLiveData.setValue(null)

							// отобразить на экране заказанные сервисы
							if (it.isNotEmpty()) {
								orderedServices.setValue(it)
							} else {
								orderedServices.setValue(emptyList())
							}

							// An empty list picks its text from the selected period, for example
							// SIX_MONTH gives noServicesSixMonths. A non-empty list always gets
							// the title.
							val period = when {
								it.isEmpty() -> when (selectedPeriod) {
									PeriodType.THREE_MONTH -> StringIds.noServicesThreeMonths
									PeriodType.SIX_MONTH -> StringIds.noServicesSixMonths
									PeriodType.ONE_YEAR -> StringIds.noServicesOneYear
									PeriodType.THREE_YEAR -> StringIds.noServicesThreeYears
								}
								else -> StringIds.orderedServicesTitle
							}
							periodIndexLiveData.setValue(period)

						},
						{
							logError(it)
							orderedServices.setValue(emptyList())
							periodIndexLiveData.setValue(StringIds.orderedServicesTitle)
							accountNumberLiveData.setValue(serviceUnavailableMessage)
						}
				)
				.addTo(subscriptions)

		// The sync is tied to the presenter lifetime rather than subscriptions, and its
		// errors go to errorEvents, not to the list state.
		catalogInteractor.syncCompletable()
				.doOnError { getErrorEvents().postValue(ConsumableValue(it)) }
				.subscribe({}, {})
				.untilDestroy()
	}

	/**
	 * Cached data is first held and confirmed through storeConfirmed. Fresh data goes straight to
	 * the parent payment flow.
	 */
	override fun openPayment(vlData: VlData, dogovorInfo: DogovorInfo) {
		if (catalogInteractor.isFromCache()) {
			tempDogovorInfoStored = Pair(vlData, dogovorInfo)
			storeConfirmed.postValue(ConsumableValue(Unit))
		} else super.openPayment(vlData, dogovorInfo)
	}
}
