/*
 * Runs a question form whose whole state is one QuestionState held in stateRelay. The constructor
 * loads accounts and providers. Choosing a provider fetches categories, and choosing a theme
 * fetches FAQ items, attributes and default values; each reply replaces the state with a copy.
 * Field edits write straight into the attribute objects of the current state without emitting.
 * Uploads and deletions update both the state's file list and uploadCounter. sendQuestion
 * validates attributes and documents, re-emits the state when errors exist, and otherwise sends
 * the values as JSON with the uploaded files. Most methods read stateRelay.value with !!, so the
 * initial load must have emitted first.
 */
package app.question.crm2

import account.label.AccountLabel
import app.account.view.AccountView
import app.core.live.ConsumableValue
import app.core.live.file.AttachedFile
import app.di.AllowedChars
import app.ext.logError
import app.ext.stripWhitespace
import app.question.base.BaseQuestionPresenter
import app.question.crm.QuestionApi
import app.ui.base.SchedulerProvider
import androidx.lifecycle.MutableLiveData
import com.google.gson.Gson
import com.jakewharton.rxrelay2.BehaviorRelay
import io.reactivex.Observable
import io.reactivex.Single
import ru.valledex.lkkcomu.domain.entity.question.Attribute
import ru.valledex.lkkcomu.domain.entity.question.BooleanAttribute
import ru.valledex.lkkcomu.domain.entity.question.CrmLS
import ru.valledex.lkkcomu.domain.entity.question.CrmProvider
import ru.valledex.lkkcomu.domain.entity.question.CrmService
import ru.valledex.lkkcomu.domain.entity.question.DateAttribute
import ru.valledex.lkkcomu.domain.entity.question.DictAttribute
import ru.valledex.lkkcomu.domain.entity.question.DictValue
import ru.valledex.lkkcomu.domain.entity.question.Document
import ru.valledex.lkkcomu.domain.entity.question.MultipleValAttribute
import ru.valledex.lkkcomu.domain.entity.question.TextAttribute

class QuestionFormViewModel(
    questionInteractor: QuestionApi,
    schedulers: SchedulerProvider,
    router: AccountView
) : BaseQuestionPresenter(questionInteractor, schedulers, router) {

    companion object {}

    /**
     * addFiles rejects a batch when the files already attached plus the new ones exceed this
     * count; for example 3 attached plus 3 new gives 6 and is refused.
     */
    override val maxFilesCount = 5
    /**
     * 10 * 1024 * 1024 = 10485760, compared in addFiles against the summed size values of the
     * files passed in one call.
     */
    private val maxFileSize: Int = 10 * 1024 * 1024

    /**
     * Full lists for the session: changeProvider filters accounts from here and selectCrmLs looks
     * providers up here, while the state's own accounts list may be narrowed to one provider.
     */
    private val accounts = ArrayList<CrmLS>()
    private val providers = ArrayList<CrmProvider>()

    /**
     * Holds the latest form state; observers get the current value on subscribe through
     * stateObservable.
     */
    private val stateRelay = BehaviorRelay.create<QuestionState>()
    val stateObservable: Observable<QuestionState> = stateRelay.hide()

    /**
     * Carries a one-time redirect after a successful submit.
     */
    val eventRelay = MutableLiveData<ConsumableValue<RedirectComposed>>()

    /**
     * Filled by getKdSystem when an account of provider code 2 is chosen; changeProvider reads it
     * before requesting that provider's categories.
     */
    val kdSystemRelay = MutableLiveData<Int>()

    init {

        initialize()
        uploadCounter.value = 0

        // zip emits only after both lists arrive; if either request fails, no state is emitted and
        // stateRelay stays empty, so later calls that use value!! would throw.
        val disposable = Single.zip(
            questionInteractor.getLsList().subscribeOn(schedulers.ioScheduler()).observeOn(schedulers.mainScheduler()),
            questionInteractor.getProviders().subscribeOn(schedulers.ioScheduler()).observeOn(schedulers.mainScheduler())
        ) { accountList: List<CrmLS>, providerList: List<CrmProvider> ->
            accounts.addAll(accountList)
            providers.addAll(providerList)
            // The first state carries only providers and accounts; every other field keeps its
            // QuestionState default.
            stateRelay.accept(QuestionState(providers = providerList, accounts = accountList))
        }
            .subscribe({}, { logError(it); errorHandler.accept(it) })

        addDisposable(disposable)
    }

    override fun sendQuestion() {
        val state = stateRelay.value!!

        // Form-level errors are rebuilt on every submit, so an earlier NoAccount entry does not
        // linger.
        state.errors.clear()

        // An account is needed only when a provider is chosen and it is not flagged prLsLess; with
        // no provider this check adds nothing.
        if(state.provider != null && !state.provider.prLsLess && state.account == null)
            state.errors.add(AccountLabel.NoAccount)

        // Results are stored on the attribute objects themselves (error, or errors for multi-value
        // fields), which is where hasAttributeErrors and the view read them.
        state.attributes.forEach {
            if(it is MultipleValAttribute){
                validateMultipleValues(it)
            } else
                it.error = validateValue(it, it.value)
        }

        // validationRelay is set to false once per document, so with an empty document list it
        // keeps its previous value.
        state.documents.forEach {
            it.error = validateDocument(it)
            validationRelay.value = false
        }

        // copy() yields a new instance holding the same mutated lists, so subscribers see a fresh
        // emission carrying the new error texts.
        if((state.errors.isNotEmpty() || hasAttributeErrors(state.attributes) || hasDocumentErrors(state.documents))){
           stateRelay.accept(state.copy())
        } else {

            // LinkedHashMap keeps the attributes' order in the JSON that is sent.
            val attributesMap = LinkedHashMap<String, Any>()
            val gson = Gson()

            state.attributes.forEach {
                if(it is DictAttribute)
                    if(it.isMultiple) putDictValues(it, attributesMap)
                    else putDictValue(it, attributesMap)
                else if (it is TextAttribute) {
                    if(it.isMultiple && it is MultipleValAttribute) putMultipleValue(it, attributesMap)
                    else {
                        if(it.isPhone){
                            // Whitespace is removed first, then one leading 7 becomes 8: "7 912
                            // 345" becomes "7912345" and then "8912345"; "+7…" is left as is
                            // because the pattern is anchored at the start.
                            attributesMap[it.columnName] = it.value.stripWhitespace().replaceFirst(Regex("^7"), "8")
                        } else attributesMap[it.columnName] = it.value
                    }
                } else if (it is DateAttribute)
                    putDate(it, attributesMap)
                else if (it is BooleanAttribute)
                    putBoolean(it, attributesMap)
            }

            // Provider and service must already be chosen, or !! throws; with no account an empty
            // account number is sent.
            val disposable = questionApi()
                .sendQuestion(state.provider!!.idCrmProvider.toInt(), state.service!!.uuid, state.account?.number.orEmpty(), gson.toJson(attributesMap), state.files)
                .subscribeOn(schedulers().ioScheduler())
                .observeOn(schedulers().mainScheduler())
                .doOnSubscribe { progressRelay.value = true }
                .doFinally { progressRelay.value = false }
                .subscribe({
                    // The server's reply is shown as a message and the upload counter returns to
                    // 0.
                    messageRelay.postValue(ConsumableValue(it))
                    uploadCounter.value = 0
                    // The chosen account's appeals open; a provider that needs no account may have none.
                    // The second argument is true only when the user has more than one account.
                    state.account?.let { account -> eventRelay.postValue(ConsumableValue(RedirectComposed(account, accounts.size > 1))) }
                }, {
                    logError(it)
                    // On failure a fixed text is shown, and the form state is kept so the user can
                    // resend.
                    messageRelay.postValue(ConsumableValue("Ошибка сервера"))
                })
            addDisposable(disposable)
        }
    }

    fun setMultipleValueAt(columnName: String, position: Int, value: String) {
        val state = stateRelay.value!!
        // Throws if no attribute has this column name or it is not a MultipleValAttribute;
        // position must be inside values. Nothing is emitted.
        val attribute = (state.attributes.firstOrNull { it.columnName == columnName } as MultipleValAttribute)
        attribute.values[position] = value
    }

    /**
     * An unknown title is ignored; the value is written in place without emitting a new state.
     */
    override fun setAttributeValue(title: String?, value: String) {
        val state = stateRelay.value!!
        val attribute = state.attributes.firstOrNull { it.title == title }
        attribute?.value = value
    }

    override fun setBooleanValueByTitle(title: String, value: Boolean) {
        val state = stateRelay.value!!
        val attribute = state.attributes.firstOrNull { it.title == title }
        // Booleans are stored as the strings "true" or "false".
        attribute?.value = value.toString()
    }

    override fun setAttributeValueByTitle(title: String?, value: String) {
        val state = stateRelay.value!!
        val attribute = state.attributes.firstOrNull { it.title == title }
        attribute?.value = value
    }

    private fun hasAttributeErrors(attributes: List<Attribute>): Boolean {

        var flag = false

        attributes.forEach {
            // Multi-value attributes count as failing when any one entry of errors is non-empty;
            // all attributes are visited even after one fails.
            flag = if(it is MultipleValAttribute){
                flag || it.errors.any { it.isNotEmpty() }
            } else
                flag || it.error.isNotEmpty()
        }

        return flag
    }

    fun selectCrmLs(account: CrmLS?) {
        val state = stateRelay.value!!

        // A provider already chosen is kept; otherwise the first provider with the account's
        // kdProvider is taken, and first throws if none matches.
        val selectedProvider =
            if(account == null || state.provider != null) state.provider
            else
                providers.first { it.kdProvider == account.kdProvider }

        if(account != null && state.errors.contains(AccountLabel.NoAccount))
            state.errors.remove(AccountLabel.NoAccount)

        stateRelay.accept(
            state.copy(
                provider = selectedProvider,
                account = account,
                changeProvider = false
            )
        )

        // Only provider code 2 needs the extra lookup, keyed by the account's idService.
        if (account != null && account.kdProvider == 2L) {
            getKdSystem(account.idService.toString())
        }
    }


    fun changeProvider(provider: CrmProvider?) {

        val state = stateRelay.value!!

        // For a chosen provider the account list is narrowed to its accounts; with none the full
        // list is restored.
        val providerLs =
            if (provider == null) null
            else accounts.filter { it.kdProvider == provider.kdProvider }

        // The current account survives only if it belongs to the new provider.
        val selectedCrmLs =
            if (provider == null || state.account?.kdProvider != provider.kdProvider) null
            else state.account

        // Providers other than code 2 request categories with a null value here.
        val kdSystem = if (provider?.kdProvider == 2L) kdSystemRelay.value else null

        // categories of provider 2 are only requested once its kd system is known
        if (provider == null || (provider.kdProvider == 2L && kdSystem == null)) {
            // No request is made; everything that depends on a category or theme is cleared.
            stateRelay.accept(
                state.copy(
                    provider = provider,
                    account = selectedCrmLs,
                    accounts = providerLs ?: accounts,
                    categories = listOf(),
                    attributes = listOf(),
                    faqs = listOf(),
                    documents = listOf(),
                    files = listOf(),
                    changeProvider = false
                )
            )
        } else {
            // The reply is applied to the state captured before the request, and changeProvider is
            // true only when the provider code differs from the previous one. Errors are only
            // logged, leaving the state unchanged.
            val disposable = questionApi()
                .getCategories(provider.kdProvider, kdSystem)
                .subscribeOn(schedulers().ioScheduler())
                .observeOn(schedulers().mainScheduler())
                .subscribe({
                    stateRelay.accept(
                        state.copy(
                            provider = provider,
                            account = selectedCrmLs,
                            accounts = providerLs ?: accounts,
                            categories = it,
                            attributes = listOf(),
                            faqs = listOf(),
                            documents = listOf(),
                            files = listOf(),
                            changeProvider = provider.kdProvider != state.provider?.kdProvider
                        )
                    )
                }, {
                    logError(it)
                })

            addDisposable(disposable)
        }
    }

    fun changeTheme(theme: CrmService?) {

        val state = stateRelay.value!!

        if (theme == null)
            // Clearing the theme also clears its attributes, documents, files and defaults, and
            // hides the attribute area.
            stateRelay.accept(
                state.copy(
                    service = theme,
                    attributes = listOf(),
                    faqs = listOf(),
                    documents = listOf(),
                    files = listOf(),
                    changeProvider = false,
                    defaultValues = listOf(),
                    allowRenderAttributes = false
                )
            )
        else {
            // The three requests run together and their combined state is built inside zip.
            // allowRenderAttributes starts true only when there are no FAQ items, otherwise
            // markFormSubmitted must set it.
            val disposable = Single.zip(
                questionApi().getFaqItems(theme.crmServiceId),
                questionApi().getServiceAttributes(theme.uuid),
                questionApi().getDefaultValues()
            ) { faqs, crmAttributes, defaultValues ->
                if (crmAttributes.kdResult !in AllowedChars.successResultCodes())
                    messageRelay.postValue(ConsumableValue(crmAttributes.nmResult))

                state.copy(
                    service = theme,
                    attributes = crmAttributes.fields,
                    faqs = faqs,
                    documents = crmAttributes.documents,
                    changeProvider = false,
                    defaultValues = defaultValues,
                    allowRenderAttributes = faqs.isEmpty()
                )
            }.subscribeOn(schedulers().ioScheduler()).observeOn(schedulers().mainScheduler())
                .subscribe({
                    stateRelay.accept(
                        it
                    )
                }, { logError(it); errorHandler.accept(it) })

            addDisposable(disposable)
        }
    }

    private fun validateValue(attribute: Attribute, value: String): String {
        // Emptiness is checked first, so an empty optional field passes with no format check; a
        // required empty field gets the empty-field message.
        return if (value.isEmpty()) {
            if (attribute.isRequired) "Поле не должно быть пустым" else ""
        } else if (attribute.isEmail && !attribute.isEmailValid(value)) {
            "Некорректный e-mail"
        } else if (attribute.isPhone && attribute is TextAttribute && attribute.regex.isNotEmpty() && !attribute.formattedRegex.matches(value)) {
            "Неправильный формат"
        } else if (attribute is TextAttribute && attribute.regex.isNotEmpty() && !attribute.formattedRegex.matches(value)) {
            "Неправильный формат"
        } else {
            ""
        }
    }

    /**
     * Any uploaded file satisfies every required document, because the state's single file list is
     * checked rather than anything per document.
     */
    private fun validateDocument(document: Document): String =
        if (stateRelay.value!!.files.isEmpty() && document.prRequired)
            "Поле не должно быть пустым"
        else
            ""


    private fun validateMultipleValues(attribute: MultipleValAttribute){
        // errors is written by index alongside formattedValues, so it must be at least as long.
        for (i in attribute.formattedValues.indices)
            attribute.errors[i] = validateValue(attribute, attribute.formattedValues[i])
    }

    /**
     * Called after a successful upload: validationRelay becomes true and document errors are
     * cleared in place, without emitting.
     */
    private fun resetDocumentErrors() {
        validationRelay.value = true

        val state = stateRelay.value!!

        state.documents.forEach { it.error = "" }
    }

    fun deleteFile(id: Long) {
        // On failure the counter is reset to the number of files in the state, undoing any earlier
        // change.
        val disposable = questionApi().cancelQuestion(id)
            .subscribeOn(schedulers().ioScheduler())
            .observeOn(schedulers().mainScheduler())
            .subscribe({
                removeUploadedFile(id)
            }, {
                logError(it)
                uploadCounter.value = stateRelay.value!!.files.size
            })

        addDisposable(disposable)
    }

    private fun  removeUploadedFile(id: Long) {

        // The counter drops by exactly one, however many files match the id.
        uploadCounter.value = uploadCounter.value!!.minus(1)

        val state = stateRelay.value!!

        val files = state.files.toMutableList()

        files.removeAll { it.id == id }

        stateRelay.accept(
            state.copy(
                files = files
            )
        )
    }

    fun applyDictChanges(changedItems: Pair<String, List<DictValue>>) {

        // first throws if no DictAttribute has this column name.
        val selectedAtt = stateRelay.value!!
            .attributes.asSequence().filterIsInstance<DictAttribute>()
            .first {
                it.columnName == changedItems.first
            }

        // Selection is copied by index, so the incoming list must be at least as long as the
        // attribute's values.
        for (i in selectedAtt.values.indices)
            selectedAtt.values[i].isSelected = changedItems.second[i].isSelected

        selectedAtt.error = ""

        // The value becomes the selected items' string forms joined by ", "; two of three selected
        // gives "A, B".
        selectedAtt.value = selectedAtt.values.asSequence().filter {
            it.isSelected
        }
            .joinToString(", ")

        val state = stateRelay.value!!

        // An empty copy() re-emits the same data as a new instance so the view redraws.
        stateRelay.accept(
            state.copy(
            )
        )
    }

    private fun hasDocumentErrors(documents: List<Document>): Boolean {

        var flag = false

        documents.forEach {
            flag = flag || it.error.isNotEmpty()
        }

        return flag
    }

    override fun addFiles(newFiles: List<AttachedFile>) {
        val state = stateRelay.value!!

        val filesSize = newFiles.size + state.files.size

        val sumSize = newFiles.asSequence().map { it.size }.sum()

        // The size check comes before the count check; the size message uses setValue and so needs
        // the main thread.
        if (sumSize > maxFileSize) {
            messageRelay.setValue(ConsumableValue("Превышен максимальный размер файлов в 10 МБ"))
            return
        }

        if (filesSize > maxFilesCount)
            messageRelay.postValue(ConsumableValue("Превышено максимальное количество файлов"))
        else {

            // The counter shows the expected total before the uploads finish.
            uploadCounter.value = filesSize

            val disposable = Observable.fromIterable(newFiles)
                .flatMapSingle {
                    // Each file is uploaded under the first document's type, so at least one
                    // document must exist. Uploads run concurrently, and toList collects their
                    // results in completion order.
                    questionApi().uploadFile(state.documents.first().type, it.file)
                }
                .subscribeOn(schedulers().ioScheduler())
                .observeOn(schedulers().mainScheduler())
                .toList()
                .doOnSubscribe {
                    // A progress state is emitted when the upload starts.
                    stateRelay.accept(state.copy(showProgress = true))
                }
                .subscribe({
                    // Results are appended to the snapshot taken at the start. One failed upload
                    // fails the whole batch, and none of its results are added.
                    stateRelay.accept(state.copy(files = (state.files + it), showProgress = false))
                    uploadCounter.value = filesSize
                    resetDocumentErrors()
                }, { error ->
                    stateRelay.accept(state.copy(showProgress = false))
                    // On failure the counter goes back to the number of files attached before this
                    // call.
                    uploadCounter.value = state.files.size
                    logError(error)
                    getErrorEvent().value = ConsumableValue(error)
                })
            addDisposable(disposable)
        }
    }

    fun markFormSubmitted() {
        val state = stateRelay.value!!
        // Lets the attribute fields render when a theme came with FAQ items.
        stateRelay.accept(state.copy(allowRenderAttributes = true))
    }

    private fun getKdSystem(serviceId: String) {
        val disposable = questionApi().getServiceKdSystem(serviceId)
            .subscribeOn(schedulers().ioScheduler())
            .observeOn(schedulers().mainScheduler())
            .subscribe({ it -> kdSystemRelay.postValue(it.kdSystem) }, { logError(it) })

        addDisposable(disposable)
    }
}
