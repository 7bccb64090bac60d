package app.bill.payment

import app.resources.StringIds
import app.account.view.AccountView
import app.account.view.cache.CacheInteractor
import app.promocode.CatalogGateway
import app.promocode.NumberRelay
import app.core.live.ConsumableValue
import app.core.ext.logError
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
import b.r.o_2
import g.a.i0.a_2
import g.a.u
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
	 * Assigned only in openPayment when the data comes from cache, so startPaymentByType and the
	 * Google Pay callback must not run before that, or reading it throws.
	 */
	private lateinit var tempDogovorInfoStored: Pair<VlData, DogovorInfo>

	val orderedServices = o_2<List<OrderedService20Item>>()
	val downloadedBill = o_2<DownloadedBill>()
	val paymentResult = StatesBatch<MesMobPayAddServiceResponse>()
	val storeConfirmed = o_2<ConsumableValue<Unit>>()
	val billPayment = o_2<ConsumableValue<BillPaymentData>>()
	val paymentError = o_2<ConsumableValue<Int>>()

	companion object {}

	init {
		googlePayState.results
				.subscribe { googlePayState ->
					GPayManager.onActivityResult(
							// код запроса Google Pay
							992,
							googlePayState,
							{ token ->
								val smContract = tempDogovorInfoStored.second.smContract
								// Falls back to -1 when no cached account matches the filter or
								// its idService is not numeric.
								val idService = accounts.e()
										?.find { it.number == filter.accountNumber }
										?.idService
										?.toIntOrNull() ?: -1
								// Missing request accounts or feedback email become empty strings
								// rather than null in the request.
								val nnAccount = tempDogovorInfoStored.second.requestAccounts?.firstOrNull()?.nnAccount.orEmpty()
								val metricEmail = tempDogovorInfoStored.first.nmFeedbackEmail?.firstOrNull().orEmpty()

								val body = GooglePaymentRequest(
										idIndication = idService,
										nnAccount = nnAccount,
										smContract = smContract,
										googleToken = token,
										userMetrica = metricEmail
								)

								catalogInteractor.sendGooglePayment(body)
										.K(schedulers.ioScheduler)
										.D(schedulers.mainScheduler)
										.q(::handlePaymentSuccess)
										.subscribeSingle(paymentResult)
							},
							{ errorCode ->
								logError(Throwable("Google payment response order paid service error code - $errorCode"))
								paymentError.j(ConsumableValue(errorCode))
							}
					)
				}
				.untilDestroy()
	}

	private fun handlePaymentSuccess(response: MesMobPayAddServiceResponse) {
		// A zero kdResult or a missing nmResult is ignored: no error event, no reload, no
		// navigation.
		if (response.kdResult != 0 && response.nmResult != null) {
			// Any other code is forwarded to the screen as a payment error.
			if (response.kdResult != 1000) {
				paymentError.j(ConsumableValue(response.kdResult!!))
			} else {

				// Успешно оплатили услугу
				reloadData()

				// Navigation happens only when the response carries a payment link.
				response.nmPayLink?.let {
					router.navigate(GooglePaymentScreen(it))
				}

				appMetricTools.logEvent(MetricEvent.ServicePaymentEvent)
			}
		}
	}

	fun startPaymentByType(paymentType: ServicePaymentType) {
		// BANK calls the base openPayment directly, skipping this class's cache check.
		if (paymentType == ServicePaymentType.BANK) super.openPayment(tempDogovorInfoStored.first, tempDogovorInfoStored.second)
		else {

			val smContract = tempDogovorInfoStored.second.smContract
			val data = BillPaymentData(
					smContract = smContract,
					token = GPayManager.resolveToken(Provider.MES),
					code = 119
			)

			billPayment.j(ConsumableValue(data))
		}
	}

	fun printBill(idContract: Long) {
		// When a refresh is not allowed, only a message is shown and no request is made.
		if (!catalogInteractor.canRefresh()) {
			accountNumberLiveData.l(
					"Загрузка счетов разрешена не чаще, чем раз в ${catalogInteractor.pageSize} секунд"
			)
			return
		}

		catalogInteractor.getPaidServiceStatus(idContract)
				.K(schedulers.ioScheduler)
				.D(schedulers.mainScheduler)
				.I(
						{ responseBody ->
							downloadedBill.l(DownloadedBill(responseBody, "Bill_$idContract.pdf"))
							messageEvents.j(ConsumableValue("Загрузка файла начата"))
						},
						{
							logError(it)
							accountNumberLiveData.l(it.message)
						}
				)
				.also { a_2.a(it, servicesDisposable) }
	}

	override fun loadServices() {
		with(servicesDisposable){ d() }
		orderedServices.l(emptyList())
		loading.l(false)

		// A null or empty account number, or no provider, counts as no account selected.
		if (filter.accountNumber?.isNotEmpty() != true || filter.provider == null) {
			// Нет выбранного счета
			orderedServices.l(emptyList())
			periodIndex.l(StringIds.noAccountSelected)
			return
		}

		// Ordered services are requested with the vlData of the first history entry, so an empty
		// history makes first() throw.
		catalogInteractor.getOrderedServicesHistory(filter)
				.u { catalogInteractor.getOrderedServices(u.A(it.first().vlData)) }
				.K(schedulers.ioScheduler)
				.D(schedulers.mainScheduler)
				.p {
					loading.l(true)
					periodIndex.l(StringIds.servicesLoading)
					accountsLoading.l(true)
					orderedServices.l(emptyList())
				}
				.n {
					loading.l(false)
				}
				.o {
					accountsLoading.l(false)
				}
				.I(
						{
							accountNumberLiveData.l(null)

							// отобразить на экране заказанные сервисы
							if (it.isNotEmpty()) {
								orderedServices.l(it)
							} else {
								orderedServices.l(emptyList())
							}

							val period = when {
								// The empty-list message depends on the selected period.
								it.isEmpty() -> when (selectedPeriod) {
									PeriodType.THREE_MONTH -> StringIds.noServicesThreeMonths
									PeriodType.SIX_MONTH -> StringIds.noServicesSixMonths
									PeriodType.ONE_YEAR -> StringIds.noServicesOneYear
									PeriodType.THREE_YEAR -> StringIds.noServicesThreeYears
								}
								else -> StringIds.orderedServicesTitle
							}
							periodIndex.l(period)

						},
						{
							logError(it)
							orderedServices.l(emptyList())
							accountNumberLiveData.l(loadErrorMessage)
						}
				)
				.also { a_2.a(it, servicesDisposable) }

		// The sync is tied to the presenter lifetime rather than servicesDisposable, and its
		// errors go to errorEvents, not to the list state.
		catalogInteractor.syncCompletable()
				.l { errorEvents.j(ConsumableValue(it)) }
				.w()
				.untilDestroy()
	}

	override fun openPayment(vlData: VlData, dogovorInfo: DogovorInfo) {
		// With cached data the pair is kept and confirmation is requested instead of opening
		// payment at once.
		if (catalogInteractor.isFromCache) {
			tempDogovorInfoStored = Pair(vlData, dogovorInfo)
			storeConfirmed.j(ConsumableValue(Unit))
		} else super.openPayment(vlData, dogovorInfo)
	}
}
