/*
 * Backs the screen for sending meter readings for two kinds of counters, MES and MOE. On
 * construction it subscribes to account info, both counter-property streams and account creation,
 * and pushes each result into StatesBatch or LiveData holders for the UI. The MES and MOE property
 * streams set sendAvailable, which gates whether updateSubmitButton touches the button. Input
 * callbacks write a tariff value into the counter and then re-check the button. Transmissions pass
 * through mesTransmission or moeTransmission, and router result listener 101 links the
 * confirmation screen back to transmitMes(true) or to a reset until onCleared removes it.
 */
package app.counter.transmission

import android.widget.Button
import androidx.lifecycle.MutableLiveData
import app.client.core.domain.Logger
import app.account.view.AccountView
import app.account.balance.AccountRepository as AccountInteractor
import account.info.AccountInfo
import app.counter.CounterInteractor
import app.counter.CounterTransmissionResult
import app.counter.MesChargeNeedToAgree
import app.counter.MesSuccessResult
import app.counter.MoeTransmitState
import app.domain.section.ElementRepo
import app.domain.section.UiMetadataCache
import app.core.live.ConsumableValue
import app.metrics.AppMetricTools
import app.metrics.MetricEvent
import app.auth.AccountRepository
import app.auth.AuthService
import app.auth.rate.RatePrompt
import app.ui.base.BaseViewModel
import app.ui.base.SchedulerProvider
import app.ui.base.StatesBatch
import app.ui.base.subscribeCompletable
import app.ui.base.subscribeFlowable as subscribeMaybe
import app.ui.base.subscribeSingle
import app.core.ui.ValueCallback
import app.core.events.AccountsScreen
import app.core.events.ConfirmIndicationPassScreen
import app.counter.correction2.CorrectionConfirmFragment
import app.counter.transmit.state.MesCounterAdapter
import app.counter.transmit.state.MoeCountersAdapter
import io.reactivex.Maybe
import ru.valledex.lkkcomu.domain.entity.counter.CounterPropertiesEntity
import ru.valledex.lkkcomu.model.pojo.`in`.account_information.moe.MoeCountersInfo
import ru.valledex.lkkcomu.model.pojo.`in`.base.Element
import ru.valledex.lkkcomu.model.pojo.`in`.counters.MesCounter

class TransmitReadingsPresenter(
	private val repo: AccountRepository,
	private val rankingRepo: RatePrompt,
	private val uiMetadataCachedRepo: UiMetadataCache,
	private val authorizationRepo: AuthService,
	private val router: AccountView,
	private val interactor: CounterInteractor,
	private val accountInteractor: AccountInteractor,
	private val schedulers: SchedulerProvider,
	private val appMetricTools: AppMetricTools,
	private val sectionElementInteractor: ElementRepo) : BaseViewModel(), CounterActionsCallback
{
	// Overwritten by whichever property stream emits last; while false, updateSubmitButton returns
	// without changing the button.
	private var sendAvailable: Boolean = false
	// Snapshot taken in onCounterClick; resetCounterInitialValues clears initial values on its
	// counters.
	var counterProperties: CounterPropertiesEntity<MesCounter>? = null
		private set
	// Set to true when the confirmation screen returns anything other than ConfirmData.
	var transmitting: Boolean = false

	val sectionCache = MesCounterAdapter()
	val moeCountersAdapter = MoeCountersAdapter()
	private val completeSignal = StatesBatch<Unit>()
	val resultSignal = StatesBatch<AccountInfo>()
	val transmitResults = StatesBatch<CounterTransmissionResult>()
	val mesCounterEvents  = MutableLiveData<ConsumableValue<CounterPropertiesEntity<MesCounter>>>()
	val moeCounterEvents = MutableLiveData<ConsumableValue<CounterPropertiesEntity<MoeCountersInfo>>>()
	val transmitSuccessEvents = MutableLiveData<ConsumableValue<Unit>>()
	// Exposed through getSendAvailability; posted by the MOE stream and forced to false by
	// resetCounterInitialValues.
	private val sendAvailability = MutableLiveData<Boolean>()
	val messageEvents2 = MutableLiveData<ConsumableValue<Unit>>()

	val sectionElements = StatesBatch<Element?>()

	init
	{
		loadSectionElements()

		repo.accountToActSingle
			.flatMap { interactor.loadAccountInfo(it) }
			.subscribeSingle(resultSignal)
			.untilDestroy()

		interactor.mesCounterProperties
			.doOnNext {
				sendAvailable = it.isSendAvailable

				// Only the first counter is checked: an actual correction request on it blocks
				// sending even when the properties allow it.
				if (it.counters.firstOrNull()?.counterCorrectAvailabilityProperty?.hasActualRequest() == true)
					sendAvailable = false
			}
			.subscribe(
				{ mesCounterEvents.postValue(ConsumableValue(it)) },
				{ Logger.log(it) })
			.untilDestroy()

		interactor.moeCounterProperties
			.doOnNext {
				sendAvailable = it.isSendAvailable
				// Unlike the MES stream, this one also publishes the flag to sendAvailability.
				sendAvailability.postValue(it.isSendAvailable)
			}.subscribe(
				{moeCounterEvents.postValue(ConsumableValue(it))},
				{ Logger.log(it) })
			.untilDestroy()

		repo.accountToActSingle
			.flatMapCompletable {
				interactor.createAccountCompletable(it)
			}
			.subscribeCompletable(completeSignal)
			.untilDestroy()
	}

	// Keeps the button enabled only if each of the first inputCount tariff values is non-empty.
	// For example, with inputCount 2, vlT1 "12" and vlT2 "", the loop breaks at i = 1 and disables
	// the button. Indices from 3 up match no clause, so they never disable it. A null counter
	// leaves the button untouched.
	fun updateSubmitButton(counter: MesCounter?, button: Button?)
	{
		if (!sendAvailable) return

		counter?.let {
			var enableButton = true

			for (i in 0 until it.inputCount)
			{
				if (
					(i == 0 && it.vlT1.isNullOrEmpty()) ||
					(i == 1 && it.vlT2.isNullOrEmpty()) ||
					(i == 2 && it.vlT3.isNullOrEmpty())
				)
				{
					enableButton = false
					break
				}
			}

			button?.isEnabled = enableButton
		}
	}

	fun showErrorMessage(message: String)
	{
		messageEvents2.value = ConsumableValue(Unit)

		router.navigateTo(ConfirmIndicationPassScreen(
			message,
			interactor.helpText ?: ""))
	}

	fun showDialogMessage(message: String, counterPosition: Int)
	{
		// ConfirmData resends the MES reading with the charge flag set. Any other result marks
		// transmitting and clears the initial values.
		router.setResultListener(101, object : ValueCallback {
			override fun onResult(value: Any?)
			{
				if (value is CorrectionConfirmFragment.ConfirmData)
					transmitMes(true)
				else
				{
					transmitting = true
					resetCounterInitialValues()
				}
			}
		})

		messageEvents2.value = ConsumableValue(Unit)

		router.navigateTo(ConfirmIndicationPassScreen(
			message,
			interactor.helpText ?: "",
			true,
			counterPosition))
	}

	// Blocks the calling thread until loadAccounts finishes. ignoreElement turns it into a
	// Completable, whose blockingGet returns the error or null, and only a non-null error is
	// logged.
	private fun reportLastError()
	{
		accountInteractor.loadAccounts()
			.ignoreElement()
			.blockingGet()
			?.let(Logger::log)
	}

	fun loadQueue()
	{
		// Creates the queue first, then runs the MOE transmission with both flags false on the io
		// scheduler.
		interactor.createCompletable()
			.andThen(moeTransmission())
			.subscribeOn(schedulers.io())
			.subscribeMaybe(transmitResults)
			.untilDestroy()
	}

	fun getSendAvailability() = sendAvailability

	/** True for accounts whose meters come as MES counters (one reading sent per meter). */
	fun isMesAccount() = mesCounterEvents.value != null

	fun loadSectionElements()
	{
		// Called once from init; the result is delivered on the ui scheduler into sectionElements.
		sectionElementInteractor.getElement(108, 818)
			.subscribeOn(schedulers.io())
			.observeOn(schedulers.ui())
			.subscribeSingle(sectionElements)
			.untilDestroy()
	}

	override fun onCounterAction(counter: MesCounter?, value: String?, uploadButton: Button?)
	{
		// onCounterAction writes vlT1, onReadingSubmit writes vlT2 and onReadingSave writes vlT3,
		// and each then re-checks the button.
		counter?.vlT1 = value
		updateSubmitButton(counter, uploadButton)
	}

	override fun onCounterClick(item: MesCounter)
	{
		// Captured before sending so that a later reset acts on the properties shown at click
		// time.
		counterProperties = mesCounterEvents.value?.peekContent()

		interactor.createMesCompletable(item)
			.andThen(mesTransmission())
			.subscribeOn(schedulers.io())
			.observeOn(schedulers.ui())
			.flatMap {
				if (it is MesChargeNeedToAgree)
				{
					router.setResultListener(101, object : ValueCallback {
						override fun onResult(value: Any?)
						{
							if (value is CorrectionConfirmFragment.ConfirmData)
								transmitMes(true)
							else
							{
								transmitting = true
								resetCounterInitialValues()
							}
						}
					})

					showErrorMessage(it.resultMessage)
				}

				Maybe.just(it)
			}
			.subscribeMaybe(transmitResults)
			.untilDestroy()
	}

	override fun onReadingSubmit(counter: MesCounter?, value: String?, uploadButton: Button?)
	{
		counter?.vlT2 = value
		updateSubmitButton(counter, uploadButton)
	}

	override fun onReadingSave(counter: MesCounter?, value: String?, uploadButton: Button?)
	{
		counter?.vlT3 = value
		updateSubmitButton(counter, uploadButton)
	}

	fun transmitMes(sendChargeFlag: Boolean = false)
	{
		// Unlike onCounterClick and loadQueue, no subscribeOn or observeOn is applied here.
		mesTransmission(sendChargeFlag)
			.subscribeMaybe(transmitResults)
			.untilDestroy()
	}

	override fun onMoeInfoLoaded(moeInfo: MoeCountersInfo?, newIndication: String?)
	{
		// An empty indication becomes null. Otherwise every character except digits, dots and
		// commas is stripped, so "12 345,6 kWh" becomes "12345,6". The emptiness check runs before
		// stripping, so "abc" becomes "" rather than null.
		moeInfo?.newVlIndication = newIndication?.let { if (it.isEmpty()) null else it }?.replace(Regex("[^\\d.,]"), "")
	}

	// a result that triggers a repeated transmission is not emitted
	private fun mesTransmission(sendChargeFlag: Boolean = false): Maybe<CounterTransmissionResult> =
		interactor.transmissionMes(sendChargeFlag)
			.filter {
				// A success while the counter is loaded starts another transmitMes with the flag
				// false and drops this result; this repeats as long as the condition holds. Any
				// other result logs the last error and is emitted.
				if (it is MesSuccessResult && interactor.isCounterLoaded())
				{
					transmitMes()
					false
				}
				else
				{
					reportLastError()
					true
				}
			}

	override fun onCleared()
	{
		// Drops the listener that onCounterClick or showDialogMessage registered.
		router.removeResultListener(101)
		super.onCleared()
	}

	fun transmitMoe(withCounters: Boolean = false, highCost: Boolean = false)
	{
		moeTransmission(withCounters, highCost)
			.subscribeMaybe(transmitResults)
			.untilDestroy()
	}

	// a result that triggers a repeated transmission is not emitted
	private fun moeTransmission(withCounters: Boolean = false, highCost: Boolean = false): Maybe<CounterTransmissionResult> =
		interactor.transmissionMoe(withCounters, highCost)
			.filter {
				// Same pattern for MOE, but the repeat always calls transmitMoe with both flags
				// false, whatever flags the first call had.
				if (it is MoeTransmitState && interactor.isCounterReady)
				{
					transmitMoe()
					false
				}
				else
				{
					reportLastError()
					true
				}
			}

	fun goBack() = router.goBack()

	fun checkRankingAndRoute()
	{
		// If a rating prompt is due, the UI receives a one-shot event. Otherwise the navigation
		// stack is replaced by the accounts screen.
		if (rankingRepo.shouldShowPrompt())
			transmitSuccessEvents.postValue(ConsumableValue(Unit))
		else
			router.newRootScreen(AccountsScreen())
	}

	fun logMoeTransmitEvent() =
		appMetricTools.track(MetricEvent.TransmittingReadingsMoeEvent)

	fun logMesTransmitEvent() =
		appMetricTools.track(MetricEvent.TransmittingReadingsMesEvent)

	private fun resetCounterInitialValues()
	{
		// With no snapshot, because onCounterClick has not run, nothing is cleared, but false is
		// still posted.
		counterProperties?.counters?.forEach {
			it.vlT1InitialValue = null
			it.vlT2InitialValue = null
			it.vlT3InitialValue = null
		}

		sendAvailability.postValue(false)
	}

	companion object
}
