/*
 * Runs a service-order form. On construction it starts two independent asynchronous jobs: a promo
 * pre-calculation, with the promocode from the arguments or with none, and a zipped load of the
 * service's attribute fields and CRM default values. The loaded data becomes an
 * OrderService20State in a BehaviorRelay, and the UI edits its attributes in place through the
 * setter methods. Files are attached by uploading them and merging the results into that state,
 * while promocodes are applied or removed by re-running the pre-calculation and updating
 * calcRequests. submitOrder validates every attribute and, only when none has an error, maps them
 * to a JSON object sent with the uploaded files, the current promocode and sessionIndex. The file,
 * attribute and submit methods read the relay with !!, so they can run only after the attribute
 * load has succeeded.
 */
package app.catalog.order.service

import androidx.lifecycle.MutableLiveData
import app.client.core.domain.Logger
import app.account.view.AccountView
import app.promocode.CatalogGateway
import app.promocode.ServiceSource
import app.question.crm.QuestionApi
import app.metrics.AppMetricTools
import app.metrics.MetricEvent
import app.ui.base.BaseViewModel
import app.ui.base.SchedulerProvider
import app.ui.base.SingleLiveEvent
import app.ui.base.StatesBatch
import app.ui.base.subscribeCompletable
import app.ui.base.subscribeSingle
import app.core.events.OrderService20InfoScreen
import app.core.live.ConsumableValue
import app.ext.logError
import app.ext.stripWhitespace
import app.core.live.file.AttachedFile
import com.google.gson.Gson
import com.jakewharton.rxrelay2.BehaviorRelay
import io.reactivex.Observable
import io.reactivex.Single
import java.util.Locale
import ru.valledex.lkkcomu.data.api.model.response.catalog.PaymentMethodId
import ru.valledex.lkkcomu.domain.entity.catalog.CRM_PRECALC_ACCEPTED_BUSINESS_ERRORS
import ru.valledex.lkkcomu.domain.entity.catalog.CatalogPromoParams
import ru.valledex.lkkcomu.domain.entity.catalog.CrmPreCalc
import ru.valledex.lkkcomu.domain.entity.catalog.FilterOrderService20
import ru.valledex.lkkcomu.domain.entity.catalog.OrderService20Result
import ru.valledex.lkkcomu.data.api.model.response.question.CrmDefaultValues
import ru.valledex.lkkcomu.domain.entity.question.Attribute
import ru.valledex.lkkcomu.domain.entity.question.BooleanAttribute
import ru.valledex.lkkcomu.domain.entity.question.CrmServiceAttributes
import ru.valledex.lkkcomu.domain.entity.question.DictAttribute
import ru.valledex.lkkcomu.domain.entity.question.DictValue
import ru.valledex.lkkcomu.domain.entity.question.FileUploaded
import ru.valledex.lkkcomu.domain.entity.question.MultipleValAttribute
import ru.valledex.lkkcomu.domain.entity.question.TextAttribute
import ru.valledex.lkkcomu.domain.exceptions.DataValidationException
import ru.valledex.lkkcomu.presentation.screen.catalog.order.OrderService20Args

class OrderService20Presenter(
    private val params: OrderService20Args,
    private val questionInteractor: QuestionApi,
    private val catalogInteractor: CatalogGateway,
    private val promocodeInteractor: ServiceSource,
    private val schedulers: SchedulerProvider,
    private val router: AccountView,
    private val appMetricTools: AppMetricTools
) : BaseViewModel() {

    /**
     * Sent as nnSeance with the order. Nothing in this class changes it, so it stays 0 unless a
     * caller sets it.
     */
    var sessionIndex = 0
    /**
     * Local copies of the attached files, used for the 10 MB size total and matched by name,
     * ignoring case, against the uploaded entries in the state's files.
     */
    private val attachedFiles = arrayListOf<AttachedFile>()
    /**
     * Starts at 0 in init. addFiles, removeFile and a failed order update it.
     */
    val fileCount = MutableLiveData<Int>()
    /**
     * Holds the same limit of 10 that addFiles hard-codes. Nothing here changes it.
     */
    val maxFileCount = MutableLiveData<Int>().apply {
        this.value = 10
    }
    val paymentMethods = MutableLiveData<ConsumableValue<List<PaymentMethodId>>>()
    /**
     * Pairs the screen arguments with the latest pre-calculation. It starts with null and is
     * replaced by each successful promo handler.
     */
    val calcRequests = MutableLiveData<Pair<OrderService20Args, CrmPreCalc?>>()
    val loading = SingleLiveEvent<Boolean>()

    val orderResults = StatesBatch<OrderService20Result>()
    val promoEvents = StatesBatch<Unit>()
    val promocodeText = MutableLiveData<String>()
    val promoErrors = MutableLiveData<ServiceOrderError>()
    val promoApplied = MutableLiveData<Boolean>()

    val potentialPromoNames = MutableLiveData<ConsumableValue<List<String>>>()
    val promoResults = MutableLiveData<ConsumableValue<Boolean>>()
    val errorEvents2 = MutableLiveData<ConsumableValue<Exception>>()

    /**
     * The promocode sent with the order. It is set from the arguments at start or when a
     * pre-calculation confirms a code, and cleared when the code is removed.
     */
    private var currentPromocode = ""

    /**
     * Has no value until loadPaidServices succeeds. Until then, every method that reads it with !!
     * throws.
     */
    private val stateRelay = BehaviorRelay.create<OrderService20State>()
    /**
     * Stays -1, and crmServiceId stays empty, unless the loaded service attributes supply the CRM
     * ids.
     */
    private var crmProviderId: Long = -1
    private var crmServiceId: String = ""

    val stateStream: Observable<OrderService20State> = stateRelay.hide()

    /**
     * calcRequests is seeded with no pre-calculation. The promo pre-calculation and the form load
     * then start independently, and either one may finish first.
     */
    init {
        calcRequests.value = this.params to null
        initialize()
        fileCount.value = 0
        loadPaidServices(this.params.idService, this.params.paymentMethodIds)
    }

    /**
     * newCount counts uploaded entries in the state, while the size total uses the local list. For
     * example, 3 files already in the state plus 8 new ones gives 11, which is rejected. Each
     * upload uses the type of the state's first document, so the state must hold at least one
     * document.
     */
    fun addFiles(newFiles: List<AttachedFile>) {
        val currentState = stateRelay.value!!
        val newCount = newFiles.size + currentState.files.size
        val size = (attachedFiles + newFiles).map { it.size }.sumOf { it }
        // 10485760 bytes is 10 * 1024 * 1024, the 10 MB limit named in the message. The total
        // includes the new files, which are kept only once the batch is accepted.
        if (size > 10485760L) {
            getMessageEvents().value = ConsumableValue("Превышен максимальный размер файлов в 10 МБ")
            return
        }
        if (newCount > 10) {
            getMessageEvents().value = ConsumableValue("Превышено максимальное количество файлов")
        } else {
            attachedFiles.addAll(newFiles)
            fileCount.value = newCount
            // Each new file is uploaded separately, and toList gathers all results. If any single
            // upload fails, the whole batch goes to the error branch. Only the result handling is
            // moved to the main thread.
            addDisposable(Observable.fromIterable(newFiles)
                .flatMapSingle {
                    questionInteractor.uploadFile(
                        currentState.documents.first().type,
                        it.file
                    )
                }
                .observeOn(schedulers.mainScheduler())
                .toList()
                .doOnSubscribe { stateRelay.accept(currentState.copy(showProgress = true)) }
                .subscribe({ files ->
                    //remove unuploaded files
                    for (i in attachedFiles.indices.reversed()) {
                        val file = attachedFiles[i]
                        val existing = files.none {
                            it.fileName.uppercase(Locale.getDefault()) == file.name.uppercase(Locale.getDefault())
                        }
                        if (existing && newFiles.contains(file)) {
                            attachedFiles.removeAt(i)
                        }
                    }
                    // Built from the snapshot taken when addFiles was called, plus the returned
                    // entries, with the progress flag cleared.
                    stateRelay.accept(currentState.copy(files = currentState.files + files, showProgress = false))
                    // Counts the returned entries rather than newCount, so files the server did
                    // not return lower the count.
                    fileCount.value = currentState.files.size + files.size
                }, {
                    logError(it)
                    // Undoes the batch by dropping every new local file and restoring the count to
                    // what the snapshot had.
                    attachedFiles.removeAll(newFiles)
                    fileCount.value = currentState.files.size
                    stateRelay.accept(currentState.copy(showProgress = false))
                })
            )
        }
    }

    /**
     * zip emits only when both requests succeed. If either fails, an error event is posted and the
     * relay stays empty.
     */
    private fun loadPaidServices(idService: String, paymentMethodIds: List<PaymentMethodId>) {
        val loader =
            Single.zip(catalogInteractor.getServiceAttributes(idService),
            questionInteractor.getDefaultValues(),
            { attributes, prepopulated ->
                buildServiceState(paymentMethodIds, attributes, prepopulated)
            })

        addDisposable(loader
            .subscribeOn(schedulers.ioScheduler())
            .observeOn(schedulers.mainScheduler())
            .doOnSubscribe { loading.value = true }
            .doFinally { loading.value = false }
            .subscribe({
                stateRelay.accept(it)
            }, {
                getErrorEvents().postValue(ConsumableValue(it))
                logError(it)
            })
        )
    }

    /**
     * Runs inside the zip, on the io scheduler, which is why paymentMethods uses postValue. As a
     * side effect it stores the CRM ids, keeping the defaults when they are null.
     */
    private fun buildServiceState(paymentMethods: List<PaymentMethodId>,
                                  crmServiceAttributes: CrmServiceAttributes,
                                  defaultValues: List<CrmDefaultValues>): OrderService20State {
        this.paymentMethods.postValue(ConsumableValue(paymentMethods))
        crmServiceAttributes.idCrmProvider?.let { crmProviderId = it.toLong() }
        crmServiceAttributes.idCrmService?.let { crmServiceId = it }

        return OrderService20State(
            attributes = crmServiceAttributes.fields,
            defaultValues = defaultValues,
            documents = crmServiceAttributes.documents
        )
    }

    /**
     * Kotlin's toBoolean yields true only for "true", ignoring case. Any other text becomes false.
     */
    private fun putBooleanAttribute(attribute: BooleanAttribute,
                                    map: MutableMap<String, Any>) {
        map[attribute.columnName] = attribute.value.toBoolean()
    }

    /**
     * Selected kdDict values 3 and 5 put [3, 5] under the column. If nothing is selected, the key
     * is left untouched.
     */
    private fun putMultiDictAttribute(attribute: DictAttribute,
                                      map: MutableMap<String, Any>) {
        // All selected entries are used; a second attribute with the same column name
        // appends to the existing list instead of replacing it.
        val values = attribute.values.filter { it.isSelected }
            .map { it.kdDict }
        val selected = values.takeIf { it.isNotEmpty() }
        selected?.let {
            if (!map.containsKey(attribute.columnName)) {
                map[attribute.columnName] = emptyList<Int>()
            }
            map[attribute.columnName] = (map[attribute.columnName] as List<Any>) + it
        }
    }

    /**
     * A null promocode asks for a price without a code. onResult runs on the main thread only on
     * success, and the Completable is handed to subscribeCompletable with promoEvents.
     */
    private fun usePromocode(promocode: String?, onResult: (CrmPreCalc) -> Unit) {
        val params = CatalogPromoParams(this.params.idService,
            this.params.uuidPriceListRow, promocode)
        val promocodeLoader = catalogInteractor.getPromoPreCalc(params)
            .subscribeOn(schedulers.ioScheduler())
            .observeOn(schedulers.mainScheduler())
            .doOnSuccess { promo: CrmPreCalc ->
                onResult(promo)
            }
            .ignoreElement()
        promocodeLoader.subscribeCompletable(promoEvents)
    }

    /**
     * Drops blank entries and overwrites any earlier value for the column. For example,
     * ["89001234567", ""] becomes ["89001234567"].
     */
    private fun putMultiValAttribute(attr2: MultipleValAttribute, map: MutableMap<String, Any>) {
        map[attr2.columnName] = attr2.values.filter { it.isNotEmpty() }
    }

    /**
     * Only the first selected entry is used. If none is selected, the column is left out of the
     * map.
     */
    private fun putSingleDictAttribute(attribute: DictAttribute,
                                       map: MutableMap<String, Any>) {
        val value = attribute.values.firstOrNull { it.isSelected }
        value?.let {
            map[attribute.columnName] = value.kdDict
        }
    }

    /**
     * Requires an attribute with this column name that is a MultipleValAttribute, and an index
     * inside its values. The change is made in place, and no new state is emitted.
     */
    fun setMultiValValue(columnName: String, i: Int, value: String) {
        val currentState = stateRelay.value!!
        val existingItem = currentState.attributes.firstOrNull { it.columnName == columnName } as MultipleValAttribute
        existingItem.values[i] = value
    }

    /**
     * For multi-value attributes it checks the per-value errors list instead of the single error
     * field. An empty string means no error.
     */
    private fun hasAttributeErrors(list: List<Attribute>): Boolean {
        var check = false
        list.forEach {
            if (it is MultipleValAttribute) {
                check = check || it.errors.any { it.isNotEmpty() }
            } else {
                check = check || it.error.isNotEmpty()
            }
        }
        return check
    }

    fun showPromoLoading() {
        promoResults.value = ConsumableValue(true)
    }

    /**
     * Returns an empty string when the value is valid. An empty value fails only when the
     * attribute is required. The e-mail check applies only to a TextAttribute with a non-empty
     * regex, and after that the value must match formattedRegex. A non-text attribute with any
     * non-empty value passes.
     */
    private fun validateValue(attribute: Attribute, value: String): String {
        return if (value.isEmpty()) {
            if (attribute.isRequired) "Поле не должно быть пустым" else ""
        } else {
            if (attribute.isEmail &&
                attribute is TextAttribute &&
                attribute.regex.isNotEmpty() &&
                !ru.valledex.lkkcomu.model.pojo.`in`.base.Attribute.isEmailValid(value)) {
                "Некорректный e-mail"
            } else {
                if (attribute is TextAttribute) {
                    if (attribute.regex.isNotEmpty() && !attribute.formattedRegex.matches(value)) {
                        "Неправильный формат"
                    } else {
                        ""
                    }
                } else ""
            }
        }
    }

    fun closeScreen() {
        router.goBack()
    }

    /**
     * Validates formattedValues rather than values and writes to the same index in errors, so
     * errors must be at least as long as formattedValues.
     */
    private fun validateMultiValues(attribute: MultipleValAttribute) {
        for (i in attribute.formattedValues.indices) {
            val formattedValue = attribute.formattedValues[i]
            attribute.errors[i] = validateValue(attribute, formattedValue)
        }
    }

    fun hidePromoLoading() {
        promoResults.value = ConsumableValue(false)
    }

    /**
     * Matches by title, not by column name, and changes only the first match in place, without
     * emitting a new state.
     */
    fun setBooleanValue(title: String, value: Boolean) {
        val currentState = stateRelay.value!!
        currentState.attributes
            .firstOrNull { it.title == title }
            ?.also {
                it.value = value.toString()
            }
    }

    /**
     * Asks for a pre-calculation without a code. Only on success does proceedRemovingPromo clear
     * the code and its display.
     */
    fun removePromocode() {
        usePromocode(null) { proceedRemovingPromo(it) }
    }

    /**
     * Returns a new attribute, so the values in the state keep their typed form. After stripping,
     * only a leading 7 becomes 8: for example, 79001234567 becomes 89001234567.
     */
    private fun formatPhoneValues(attribute: MultipleValAttribute): MultipleValAttribute {
        return MultipleValAttribute(
            attribute.values.map { it.stripWhitespace().replaceFirst(Regex("^7"), "8") }.toMutableList(),
            attribute.errors,
            attribute.maxSize,
            attribute.regex,
            attribute.inputMask,
            attribute.title,
            attribute.isRequired,
            attribute.isMultiple,
            attribute.columnName,
            attribute.nmAttrType ?: ""
        )
    }

    /**
     * The pre-calculation starts only after syncCompletable completes. A DataValidationException
     * is shown through errorEvents2, and other errors are logged. The empty error callback keeps
     * RxJava from raising an error-not-implemented exception.
     */
    fun onUsePromocodePressed(promocode: String) {
        addDisposable(promocodeInteractor.syncCompletable(promocode)
            .doOnComplete {
                usePromocode(promocode) { proceedPromoCalc(it, promocode) }
            }
            .doOnError { if (it is DataValidationException) errorEvents2.value = ConsumableValue(it) else logError(it) }
            .subscribe({}, {}))
    }

    /**
     * fileCount drops by one before the lookup and independently of it. Local files are removed
     * when their name, ignoring case, matches a removed entry.
     */
    fun removeFile(id: Long) {
        fileCount.value = fileCount.value!! - 1
        val state = stateRelay.value!!
        val files = state.files.toMutableList()
        val removed = files.filter { it.id == id }
        files.removeAll { it.id == id }
        attachedFiles.removeAll { file ->
            removed.any { it.fileName.uppercase(Locale.getDefault()) == file.name.uppercase(Locale.getDefault()) }
        }
        stateRelay.accept(state.copy(files = files))
    }

    /**
     * Copies the selection flags by index, so the incoming list must be at least as long as the
     * attribute's values. first throws when no DictAttribute has that column. Emitting a copy
     * makes observers redraw with the cleared error and the joined text.
     */
    fun changeDictValues(changedItems: Pair<String, List<DictValue>>) {
        val state = stateRelay.value!!
        val item = state.attributes
            .asSequence()
            .filterIsInstance<DictAttribute>()
            .first { it.columnName == changedItems.first }
        item.values.forEachIndexed { index, _ ->
            item.values[index].isSelected = changedItems.second[index].isSelected
        }
        item.error = ""
        val value = item.values.asSequence().filter { it.isSelected }.joinToString(", ")
        item.value = value
        stateRelay.accept(stateRelay.value!!.copy())
    }

    /**
     * The order carries the CRM ids stored by buildServiceState and the promocode confirmed so
     * far.
     */
    private fun doOrderService(args: OrderService20Args,
                               serviceJson: String,
                               files: List<FileUploaded>,
                               sessionIndex: Int) {
        val createOrder =
            catalogInteractor.orderServices20(FilterOrderService20(
                idCrmService = crmServiceId,
                idCrmProvider = crmProviderId,
                nmLs = args.nnLs,
                uuidPriceRow = args.uuidPriceListRow,
                prProductLs = 1,
                jsonAttributes = serviceJson,
                fileUploaded = files,
                nnSeance = sessionIndex
            ), currentPromocode)
        addDisposable(subscribeSingle(createOrder
            .subscribeOn(schedulers.ioScheduler())
            .observeOn(schedulers.mainScheduler())
            .doOnSubscribe { loading.value = true }
            .doFinally { loading.value = false }
            .doOnSuccess {
                // A result with an idService counts as a placed order: it is tracked and the info
                // screen opens, which needs args.idService to parse as an Int. Without one,
                // nmResult is shown and fileCount is reset to 0.
                if(it.idService != null) {
                    appMetricTools.track(MetricEvent.OrderServiceEvent)
                    router.navigateTo(OrderService20InfoScreen(
                        it.idService,
                        args.idService.toInt(),
                        args.title,
                        args.nnLs)
                    )
                } else {
                    getMessageEvents().postValue(ConsumableValue(it.nmResult))
                    fileCount.value = 0
                    Logger.d(it.toString())
                }
            }
            .doOnError {
                logError(it)
            }, orderResults)
        )
    }

    /**
     * Every attribute is validated before anything is sent, so all errors show at once rather than
     * only the first.
     */
    fun submitOrder() {
        val state = stateRelay.value!!
        state.errors.clear()
        state.attributes.forEach {
            if (it is MultipleValAttribute) {
                validateMultiValues(it)
            } else {
                it.error = validateValue(it, it.value)
            }
        }

        // Emitting a copy is what makes the UI show the error texts that were just written into
        // the attributes.
        if (!state.errors.isEmpty() || hasAttributeErrors(state.attributes)) {
            stateRelay.accept(state.copy())
        } else {
            //Map attributes to the values sent with the order
            val attrs = mutableMapOf<String, Any>()
            state.attributes.forEach {
                // DictAttribute is matched before TextAttribute, and attribute types not listed
                // here are left out of the JSON.
                when (it) {
                    is DictAttribute -> {
                        if (it.isMultiple) {
                            putMultiDictAttribute(it, attrs)
                        } else {
                            putSingleDictAttribute(it, attrs)
                        }
                    }

                    is TextAttribute -> {
                        // Only multiple text attributes that are MultipleValAttribute become
                        // lists, with phone values normalised first. All other text attributes
                        // send their raw value.
                        if (it.isMultiple && it is MultipleValAttribute) {
                            if (it.isPhone) {
                                putMultiValAttribute(formatPhoneValues(it), attrs)
                            } else {
                                putMultiValAttribute(it, attrs)
                            }
                        } else {
                            attrs[it.columnName] = it.value
                        }
                    }

                    is BooleanAttribute -> {
                        putBooleanAttribute(it, attrs)
                    }
                }
            }

            // Produces one JSON object keyed by column name, for example
            // {"col":[3,5],"flag":true}.
            val json = Gson().toJson(attrs)
            doOrderService(params, json, state.files, sessionIndex)
        }
    }

    /**
     * The potential promo names are published only when the flag is exactly true. A null flag is
     * treated as false.
     */
    private fun proceedInitialEmptyPromo(it: CrmPreCalc) {
        calcRequests.value = params to it
        if (it.prPotencialPromo == true) {
            potentialPromoNames.value = ConsumableValue(it.nmPotencialPromo)
        }
    }

    private fun proceedPromoCalc(it: CrmPreCalc, currentPromocode: String) {
        // A listed business error shows its message and leaves calcRequests and the stored code as
        // they were.
        if (CRM_PRECALC_ACCEPTED_BUSINESS_ERRORS.contains(it.kdResult)) {
            promoErrors.value = ServiceOrderError(it.nmResult)
        } else {
            calcRequests.value = params to it
            // A result that does not confirm the code, including a null flag, shows an empty
            // error, and the code is not stored.
            if (it.prPromocodeCheck != true) {
                promoErrors.value = ServiceOrderError()
            } else {
                this.currentPromocode = currentPromocode
                promoApplied.value = true
                this.calcRequests.value = this.calcRequests.value?.copy(second = it)
            }
        }
    }

    private fun proceedRemovingPromo(it: CrmPreCalc) {
        this.calcRequests.value = params to it
        promoApplied.value = false
        promocodeText.value = ""
        currentPromocode = ""
    }

    /**
     * Matches by title and changes only the first match in place. Observers are not notified until
     * a later emission.
     */
    fun setAttributeValue(title: String?, value: String) {
        val currentState = stateRelay.value!!
        currentState.attributes
            .firstOrNull { it.title == title }
            ?.also {
                it.value = value
            }
    }

    /**
     * With a promocode in the arguments, the code is shown and stored before the pre-calculation
     * answers. The handler receives the field's value.
     */
    private fun initialize() {
        promoApplied.value = false
        if (params.promocode.isEmpty()) {
            usePromocode(null) { proceedInitialEmptyPromo(it) }
        } else {
            promocodeText.value = params.promocode
            currentPromocode = params.promocode
            usePromocode(params.promocode) { proceedPromoCalc(it, currentPromocode) }
        }
    }

    companion object

}
