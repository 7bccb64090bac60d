/*
 * Loads an account's meter list and its input rules, validates entered readings and sends them,
 * keeping all state in memory. The provider code picks one of three loaders. Each loader joins
 * section metadata, decimal settings, hint texts and a cached or fetched counter list, then pushes
 * the result into a BehaviorSubject that screens observe. Validation moves the chosen counters
 * into a ModelQueue, and the transmission methods send the head of that queue and remove it only
 * on a success result. So a load must come before validation, and validation before transmission;
 * checkCounters can fill the cache first so that loading reads the cached lists.
 */
package app.counter

import android.annotation.SuppressLint
import app.account.validation.ValidationStep
import account.info.AccountInfo
import account.info.AccountInfoProvider
import app.domain.section.UiMetadataCache
import app.client.domain.core.CountersHintProvider
import app.core.Optional
import app.core.toOptional
import app.account.cache.CacheInteractor
import app.settings.CountersResources
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.rxkotlin.Singles
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.BehaviorSubject
import java.util.Calendar
import ru.valledex.lkkcomu.domain.entity.counter.CounterPropertiesEntity
import ru.valledex.lkkcomu.domain.entity.counter.CounterPropertyDecimalEntity
import ru.valledex.lkkcomu.domain.entity.counter.IndicationCounterEntity
import ru.valledex.lkkcomu.domain.exceptions.CountersException
import ru.valledex.lkkcomu.domain.exceptions.DataValidationException
import ru.valledex.lkkcomu.model.pojo.`in`.Account
import ru.valledex.lkkcomu.model.pojo.`in`.account_information.CounterProperties
import ru.valledex.lkkcomu.model.pojo.`in`.account_information.moe.MoeCountersInfo
import ru.valledex.lkkcomu.model.pojo.`in`.account_information.moe.MoeCountersInfoExample
import ru.valledex.lkkcomu.model.pojo.`in`.account_information.tko.TkoCountersInfo
import ru.valledex.lkkcomu.model.pojo.`in`.account_information.tko.TkoCountersInfoExample
import ru.valledex.lkkcomu.model.pojo.`in`.base.Element
import ru.valledex.lkkcomu.model.pojo.`in`.base.Example
import ru.valledex.lkkcomu.model.pojo.`in`.counters.MesCounter
import ru.valledex.lkkcomu.model.pojo.`in`.counters.MesCountersExample

/**
 * Holds the loaded counter lists, the queued readings and helpText as mutable instance state, so
 * one instance is meant to serve one account flow at a time.
 */
class CountersInteractorImpl(
    private val uiMetadataRepo: UiMetadataCache,
    private val countersHintProvider: CountersHintProvider,
    private val countersRepo: CounterRepository,
    private val countersResources: CountersResources,
    private val cacheInteractor: CacheInteractor,
    private val counterCorrectionInteractor: CounterCorrectionRepository,
    private val counterMoeTransmissionUseCase: MoeCountersTransmissionUseCase,
    private val counterMesTransmissionUseCase: CounterMesTransmissionUseCase,
    private val accountInfoFormatterUseCase: AccountInfoProvider
) : CounterInteractor {

    companion object {
        /**
         * Index of the integer part in the two-element arrays built by splitDecimal and
         * setCounterProperties.
         */
        private const val POSITION_INTEGER_PART = 0
        private const val POSITION_FRACTION_PART = 1
        // pokParam value that allows decimal input (a missing pokParam allows it too)
        private const val ENABLE_DECIMAL_COUNTER = 0
    }

    /**
     * Counters queued by createCompletable; transmissionMoe reads the head with peek and drops it
     * with poll only after a MoeTransmitState result.
     */
    private val moeCountersHolder = ModelQueue<MoeCountersInfo>()
    /**
     * Holds at most the one counter queued by createMesCompletable; transmissionMes polls it only
     * after a MesSuccessResult.
     */
    private val mesCounterHolder = ModelQueue<MesCounter>()

    /**
     * Set only while MES counters load, from the hint section's help-text element; stays null
     * until then or when that element is missing.
     */
    override var helpText: String? = null

    /**
     * Each subject keeps its latest entity, so late subscribers still get the last load.
     */
    private val mesCounterSubject: BehaviorSubject<CounterPropertiesEntity<MesCounter>> = BehaviorSubject.create()
    private val moeCounterSubject: BehaviorSubject<CounterPropertiesEntity<MoeCountersInfo>> = BehaviorSubject.create()
    private val tkoCounterSubject: BehaviorSubject<CounterPropertiesEntity<TkoCountersInfo>> = BehaviorSubject.create()


    /**
     * The conversion runs on the io scheduler when the Single is subscribed, not when this method
     * is called.
     */
    override fun loadAccountInfo(account: Account): Single<AccountInfo> {
        return Single
            .fromCallable { accountInfoFormatterUseCase.convert(account) }
            .subscribeOn(Schedulers.io())
    }

    override fun createAccountCompletable(account: Account): Completable {
        // An unknown provider code throws NotImplementedError straight away instead of returning a
        // failed Completable.
        return when (account.kdProvider) {
            1,
            5,
            7,
            10, 11, 12, 13 -> loadMesCounters(account)
            2 -> moeLoading(account)
            6 -> tkoLoading(account)
            else -> throw NotImplementedError("This account does not support, ${account.kdProvider}")
        }
    }

    @SuppressLint("CheckResult")
    fun loadMesCounters(account: Account): Completable {
        // correction availability is only requested for provider 1
        val correctionEnabled = account.kdProvider == 1
        // Five sources are joined. The combiner returns a Single, either success or a
        // CountersException, and flatMap below unwraps it, so a failed MES response fails the
        // whole Completable.
        return Singles.zip(
            fetchSectionElements(25),
            countersRepo.getCounterProperty(account.idService.toString()),
            getIndicationCounter(account).toOptional(true),
            getMesExample(account),
            uiMetadataRepo.getExample(countersHintProvider.hintSectionId())
        ) { list, propertyEntity, indicationCounter, mesExample, hintExample ->
            if (mesExample.isSuccess()) {
                // Null data is treated as an empty list, and the entity is still emitted.
                val counters = mesExample.data ?: emptyList()

                // Availability starts from the indication counter and defaults to true when there
                // is none.
                var totalIsAvailable = indicationCounter.valueOrNull()?.isAvailable ?: true

                // Only the first counter decides whether the section shows decimals; an empty list
                // gives false.
                val showDecimal = counters.firstOrNull()?.decimalProperty?.isDecimal ?: false
                val integerHint =
                    hintExample.findHelpText(countersHintProvider.integerHintElementId())
                val decimalHint =
                    hintExample.findHelpText(countersHintProvider.decimalHintElementId())
                helpText = hintExample.findHelpText(countersHintProvider.helpTextElementId())

                // Writes decimal parts, decimal availability and hint texts onto every counter
                // before they are published.
                setCounterProperties(propertyEntity, counters, integerHint, decimalHint)

                counters.forEach {
                    it.indicationCounterEntity = indicationCounter.valueOrNull()
                    // Once any counter is unavailable the total stays false; counters available as
                    // true, false, true give false.
                    if (totalIsAvailable) {
                        totalIsAvailable = it.isAvailable
                    }
                    // The starting input text is the integer form of today's reading for each
                    // tariff that has one.
                    it.vlT1Today?.let { val_vlT1Today ->
                        it.vlT1InitialValue = val_vlT1Today.toInt().toString()
                    }
                    it.vlT2Today?.let { val_vlT2Today ->
                        it.vlT2InitialValue = val_vlT2Today.toInt().toString()
                    }
                    it.vlT3Today?.let { val_vlT3Today ->
                        it.vlT3InitialValue = val_vlT3Today.toInt().toString()
                    }

                    // Each qualifying counter starts its own request, subscribed apart from the
                    // returned chain. Its result can arrive after the main entity is pushed, so
                    // each arrival pushes a new entity holding the same counter objects, now
                    // carrying the correction data.
                    if (it.isCounterCorrectingAvailable && correctionEnabled) {
                        countersRepo.getCorrectionAvailable(
                            account.idService
                        ).subscribe({ correctionAvailable ->
                            val corrPeriod = correctionAvailable.valueOrNull()?.apply {
                                // Inside apply, the bare receiver is the correction-availability
                                // value, while it is still the counter from forEach.
                                dateStart = it.nnPeriodStart
                                // The end day is shortened by auxParam: start 15, end 25, auxParam
                                // 2 gives a window of days 15 to 23.
                                dateEnd = it.nnPeriodEnd - auxParam
                                val dayStart = it.nnPeriodStart
                                val dayEnd = it.nnPeriodEnd - auxParam
                                val dayCurrent = Calendar.getInstance().get(Calendar.DAY_OF_MONTH)
                                // For a plain window of days 15 to 23, day 20 is enabled and day
                                // 24 is not.
                                countersPeriodEnabled = if (dayStart <= dayEnd) {
                                    !(dayStart > dayCurrent || dayCurrent > dayEnd)
                                } else {
                                    // the period wraps over the end of the month
                                    !(dayStart > dayCurrent && dayCurrent > dayEnd)
                                }
                                // The account address is copied onto the counter only when
                                // correction data is present.
                                it.counterAddress = account.accountAddress
                            }
                            // An empty Optional leaves the counter's correction property null.
                            it.counterCorrectAvailabilityProperty = corrPeriod
                            mesCounterSubject.onNext(
                                CounterPropertiesEntity(
                                    list, counters, showDecimal, indicationCounter, totalIsAvailable
                                )
                            )
                        }, {
                            // errors are ignored
                        })
                    }
                }
                // This is wrapped in a Single so that both branches have one type for flatMap.
                return@zip Single.just(
                    CounterPropertiesEntity(
                        section = list,
                        counters = counters,
                        decimal = showDecimal,
                        indicationInfo = indicationCounter,
                        isAvailable = totalIsAvailable
                    )
                )
            } else
                return@zip Single.error<CounterPropertiesEntity<MesCounter>>(
                    CountersException(
                        mesExample.errCode,
                        mesExample.errText
                    )
                )
        }
            .flatMap { it }
            .subscribeOn(Schedulers.io())
            .doOnSuccess { result -> mesCounterSubject.onNext(result) }
            .ignoreElement()
    }

    /**
     * Runs when subscribed. The match uses identity, so the argument must be the very object
     * emitted by mesCounterProperties; an equal copy fails with MES_EMPTY_TRANSACTION.
     */
    override fun createMesCompletable(mesCounter: MesCounter): Completable {
        return Completable
            .defer {
                // Only room counters are kept as the selected counter for correction; any other
                // counter clears it.
                counterCorrectionInteractor.setSelectedCounter(if (mesCounter.isRoomCounter) mesCounter else null)
                val counterFromExample = mesCounterSubject.value?.counters
                    ?.firstOrNull { it === mesCounter }
                if (counterFromExample != null) {
                    // Replaces any earlier queued counter, so only the last chosen one is sent.
                    mesCounterHolder.replaceAll(listOf(counterFromExample))
                } else {
                    return@defer Completable.error(
                        DataValidationException(
                            countersResources.mesEmptyTransactionMessage(),
                            ValidationStep.MES_EMPTY_TRANSACTION
                        )
                    )
                }
                return@defer Completable.complete()
            }
    }

    /**
     * True once createMesCompletable has queued a counter and until transmissionMes succeeds.
     */
    override fun isCounterLoaded(): Boolean {
        return !mesCounterHolder.isEmpty
    }

    override fun createCompletable(): Completable {
        return Completable.defer {
            // Counters with a blank new reading are split from filled ones; both lists come from
            // the latest MOE entity.
            val invalidCounters = (moeCounterSubject.value?.counters ?: emptyList())
                .filter { it.newVlIndication.isNullOrBlank() }
            val validCounters = (moeCounterSubject.value?.counters ?: emptyList())
                .filter { !it.newVlIndication.isNullOrBlank() }
            val incompleteTransactions = HashSet<String>()
            // A filled counter marks a blank one incomplete when its billing id starts with the
            // blank one's billing id and both share nnPu. Filled "123-1" and blank "123" with
            // equal nnPu report the blank counter's idCounter.
            validCounters.forEach { currentItem ->
                invalidCounters.forEach { otherItem ->
                    if (currentItem.idBillingCounter != null
                        && currentItem.idBillingCounter.startsWith(otherItem.idBillingCounter!!)
                        && currentItem.nnPu == otherItem.nnPu
                    )
                        incompleteTransactions.add(otherItem.idCounter)
                }
            }
            when {
                // An empty input fails first, before the incomplete check.
                validCounters.isEmpty() -> Completable.error(
                    DataValidationException(
                        countersResources.moeEmptyTransactionMessage(),
                        ValidationStep.MOE_EMPTY_TRANSACTION
                    )
                )
                // The error message is the comma-joined idCounter values of the incomplete
                // counters.
                incompleteTransactions.isNotEmpty() -> Completable.error(
                    DataValidationException(
                        incompleteTransactions.joinToString(),
                        ValidationStep.MOE_UN_COMPLETE_TRANSACTION
                    )
                )
                else -> {
                    // Only counters with a reading are queued, replacing any earlier queue.
                    moeCountersHolder.replaceAll(validCounters)
                    Completable.complete()
                }
            }
        }
            .subscribeOn(Schedulers.io())
    }

    /**
     * The !! turns a null head of the queue into an error of the Single, so createCompletable must
     * run first.
     */
    override fun transmissionMoe(skipError: Boolean, skipAnomaly: Boolean): Single<CounterTransmissionResult> {
        return Single
            .fromCallable { moeCountersHolder.peek()!! }
            .flatMap {
                counterMoeTransmissionUseCase.convert(
                    CounterMoeTransmissionParams(
                        it,
                        skipError,
                        skipAnomaly
                    )
                )
            }
            .doOnSuccess {
                // Any other result keeps the counter at the head, so a repeat call with skipError
                // or skipAnomaly resends the same counter.
                if (it is MoeTransmitState) moeCountersHolder.poll()
            }
            .subscribeOn(Schedulers.io())
    }

    /**
     * Sends the counter queued by createMesCompletable; isAgreed is passed through unchanged.
     */
    override fun transmissionMes(isAgreed: Boolean): Single<CounterTransmissionResult> {
        return Single
            .fromCallable { mesCounterHolder.peek()!! }
            .flatMap {
                counterMesTransmissionUseCase.convert(
                    CounterMesTransmissionParams(
                        it,
                        isAgreed
                    )
                )
            }
            .doOnSuccess {
                (it as? MesChargeNeedToAgree)?.let {
                    // The flags returned with a charge that needs agreement are copied onto the
                    // selected counter, which is null for non-room counters, and the counter stays
                    // queued.
                    counterCorrectionInteractor.getSelectedCounter()?.prCorrect = it.prCorrect
                    counterCorrectionInteractor.getSelectedCounter()?.prCorrReqAvail = it.prCorrReqAvail
                }
                if (it is MesSuccessResult) {
                    mesCounterHolder.poll()
                }
            }
            .subscribeOn(Schedulers.io())
    }

    /**
     * hide() hands out a plain Observable, so callers cannot push values into the subject.
     */
    override val moeCounterProperties: Observable<CounterPropertiesEntity<MoeCountersInfo>>
        get() = moeCounterSubject.hide()

    override val mesCounterProperties: Observable<CounterPropertiesEntity<MesCounter>>
        get() = mesCounterSubject.hide()

    /**
     * Stays true while any validated MOE counter is still queued, since each transmission removes
     * only the head.
     */
    override val isCounterReady: Boolean
        get() = !moeCountersHolder.isEmpty

    /**
     * Fetches counter lists into the cache so that later loads read them through the getXxxExample
     * methods.
     */
    override fun checkCounters(account: Account): Completable {
        return when (account.kdProvider) {
            1,
            5,
            7,
            10, 11, 12, 13 -> {
                // MES providers first cache the indication counter and then fetch and cache the
                // MES list; an empty or null list fails with a CountersException that has an empty
                // code.
                countersRepo.getIndicationCounter(account.vlProviderCleared)
                    .flatMapCompletable { indicationCounter ->
                        cacheInteractor.saveIndicationCounter(indicationCounter)
                        Completable.complete()
                    }
                    .andThen(
                        countersRepo.getMesCounters(account.vlProvider.orEmpty())
                            .flatMapCompletable { mesCounters ->
                                if (!mesCounters.data.isNullOrEmpty()) {
                                    cacheInteractor.saveMesCounters(mesCounters)
                                    Completable.complete()
                                } else {
                                    Completable.error(CountersException("", countersResources.emptyCountersMessage()))
                                }
                            }
                    )
            }
            // Same check for MOE, where null data counts as empty.
            2 -> {
                countersRepo
                    .getMoeCounters(account.vlProvider.orEmpty())
                    .flatMapCompletable { moeCounters ->
                        if (moeCounters.data?.isNotEmpty() == true) {
                            cacheInteractor.saveMoeCounters(moeCounters)
                            Completable.complete()
                        } else {
                            Completable.error(CountersException("", countersResources.emptyCountersMessage()))
                        }
                    }
            }
            // Same check for TKO counters.
            6 -> {
                countersRepo
                    .getTkoCounters(account.vlProvider.orEmpty())
                    .flatMapCompletable { tkoCounters ->
                        if (tkoCounters.data?.isNotEmpty() == true) {
                            cacheInteractor.saveTkoCounters(tkoCounters)
                            Completable.complete()
                        } else {
                            Completable.error(CountersException("", countersResources.emptyCountersMessage()))
                        }
                    }
            }
            else -> throw NotImplementedError("This account does not support, ${account.kdProvider}")
        }
    }

    /**
     * The cache is read when the Single is subscribed, so a checkCounters that finishes earlier
     * makes this skip the network.
     */
    private fun getMesExample(account: Account): Single<MesCountersExample> {
        return Single
            .defer {
                return@defer cacheInteractor.getCachedMesCounters()?.let { Single.just(it) }
                    ?: countersRepo.getMesCounters(account.vlProviderCleared)
            }
    }

    /**
     * Cached-first, like getMesExample; it uses the cleared provider value for the network call.
     */
    private fun getIndicationCounter(account: Account): Single<IndicationCounterEntity> {
        return Single
            .defer {
                return@defer cacheInteractor.getCachedIndicationCounter()?.let { Single.just(it) }
                    ?: countersRepo.getIndicationCounter(account.vlProviderCleared)
            }
    }

    private  fun getMoeExample(account: Account): Single<MoeCountersInfoExample> {
        return Single
            .defer {
                return@defer cacheInteractor.getCachedMoeCounters()?.let { Single.just(it) }
                    ?: countersRepo.getMoeCounters(account.vlProvider.orEmpty())
            }
    }

    private fun getTkoExample(account: Account): Single<TkoCountersInfoExample> {
        return Single
            .defer {
                return@defer cacheInteractor.getCachedTkoCounters()?.let { Single.just(it) }
                    ?: countersRepo.getTkoCounters(account.vlProvider.orEmpty())
            }
    }

    /**
     * For MOE, section 35 gives the layout and hint section 107 gives elements 96 and 334 as the
     * integer and decimal hints. There is no indication counter, so the Optional is empty.
     */
    private fun moeLoading(account: Account): Completable {
        return Singles.zip(
            fetchSectionElements(35),
            countersRepo.getCounterProperty(account.idService.toString()),
            getMoeExample(account),
            uiMetadataRepo.getExample(107)
        ) { section: List<Element>,
            propertyEntity: CounterPropertyDecimalEntity,
            moeExample: MoeCountersInfoExample,
            hintExample: Example ->
            val counters = moeExample.data ?: emptyList()
            val integerHint =
                hintExample.findHelpText(96)
            val decimalHint =
                hintExample.findHelpText(334)

            setCounterProperties(propertyEntity, counters, integerHint, decimalHint)

            // Read after setCounterProperties, so it reflects the decimal property just copied
            // onto the first counter.
            val showDecimal = counters.firstOrNull()?.decimalProperty?.isDecimal ?: false
            // True when at least one counter has no error, unlike the MES rule where any
            // unavailable counter makes it false.
            val totalIsAvailable = counters.firstOrNull { !it.hasError() } != null

            CounterPropertiesEntity(section, counters, showDecimal, Optional.empty(), totalIsAvailable)
        }
            .subscribeOn(Schedulers.io())
            .doOnSuccess { result -> moeCounterSubject.onNext(result) }
            .ignoreElement()
    }

    /**
     * With isDecimal true, vlShZnk 6.2 becomes parts 6 and 2 and allows decimals when pokParam is
     * null or 0. A value of 5.0 becomes 5 and 0 and does not. With isDecimal false, only the
     * truncated integer is kept and the fraction is 0.
     */
    private fun <T : CounterProperties> setCounterProperties(
        propertyEntity: CounterPropertyDecimalEntity,
        counters: List<T>,
        integerHint: String? = null,
        decimalHint: String? = null
    ) {
        counters.forEach {
            val decimalParts = if (propertyEntity.isDecimal) {
                splitDecimal(it.vlShZnk)
            } else {
                intArrayOf(it.vlShZnk.toInt(), 0)
            }
            val decimalAvailability = (it.pokParam == null || it.pokParam == ENABLE_DECIMAL_COUNTER)
                && decimalParts[POSITION_FRACTION_PART] > 0 && propertyEntity.isDecimal

            // Each counter gets its own copy of the property with its own parts, so counters do
            // not share one instance.
            it.decimalProperty = propertyEntity.copy(
                integerPart = decimalParts[POSITION_INTEGER_PART],
                fractionPart = decimalParts[POSITION_FRACTION_PART]
            )

            it.decimalAvailable = decimalAvailability
            it.integerHint = integerHint
            it.decimalHint = decimalHint
        }
    }

    /**
     * For TKO, the hint section is fetched but no hint texts are passed on, so both hints stay
     * null.
     */
    private fun tkoLoading(account: Account): Completable {
        return Singles.zip(
            fetchSectionElements(45),
            countersRepo.getCounterProperty(account.idService.toString()),
            getTkoExample(account),
            uiMetadataRepo.getExample(107)
        ) { section: List<Element>,
            propertyEntity: CounterPropertyDecimalEntity,
            tkoExample: TkoCountersInfoExample,
            hintExample: Example ->
            val counters = tkoExample.data ?: emptyList()
            setCounterProperties(propertyEntity, counters)

            val showDecimal = counters.firstOrNull()?.decimalProperty?.isDecimal ?: false
            val totalIsAvailable = counters.firstOrNull { !it.hasError() } != null

            CounterPropertiesEntity(section, counters, showDecimal, Optional.empty(), totalIsAvailable)
        }
            .subscribeOn(Schedulers.io())
            .doOnSuccess { result -> tkoCounterSubject.onNext(result) }
            .ignoreElement()
    }

    /**
     * Returns the elements of the first data item only. A first item without elements gives an
     * empty list, and empty or null data fails with the response's error code and text.
     */
    private fun fetchSectionElements(sectionId: Int): Single<List<Element>> {
        return uiMetadataRepo
            .getExample(sectionId)
            .subscribeOn(Schedulers.io())
            .flatMap { example ->
                return@flatMap if (example.data?.isNotEmpty() == true) {
                    val elements = mutableListOf<Element>()
                    example.data!![0].elements?.let { elements.addAll(it) }
                    Single.just(elements)
                } else {
                    Single.error<List<Element>>(CountersException(example.errCode, example.errText))
                }
            }
    }

    /**
     * Splits the text form of the float at the dot. 5.25 gives 5 and 25, but 5.05 gives 5 and 5,
     * because the fraction digits are read as an integer.
     */
    private fun splitDecimal(f: Float): IntArray {
        return try {
            // Large floats print in exponent form, such as "1.0E7". Then "0E7" fails toInt and the
            // catch returns the default parts.
            val split = f.toString().split('.', ignoreCase = true, limit = 2)
            when {
                split.isEmpty() -> defaultDecimalParts()
                split.size == 1 -> intArrayOf(split[0].toInt(), 0)
                else -> intArrayOf(split[0].toInt(), split[1].toInt())
            }
        } catch (th: Throwable) {
            timber.log.Timber.e(th)
            defaultDecimalParts()
        }
    }

    /**
     * A new array is built on every call, so callers may change it.
     */
    private fun defaultDecimalParts() = intArrayOf(100, 100)

    /**
     * Follows the first data item, the element with the given kdElement and its first content. A
     * missing link at any step is logged and gives null.
     */
    private fun Example.findHelpText(kdElement: Int): String? {
        return data?.firstOrNull()
            ?.elements?.firstOrNull { it.kdElement == kdElement }
            ?.content?.firstOrNull()
            ?.vlContent
            ?: run {
                timber.log.Timber.e("Can't parse help text, example = %s", this)
                null
            }
    }

}
