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
import b.r.o_2
import d.j.c.f_2
import d.o.b.b_2
import g.a.l_2
import g.a.u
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

    companion object

    override val maxFilesCount = 5
    /**
     * 10 * 1024 * 1024 = 10,485,760 bytes.
     */
    private val maxFileSize: Int = 10 * 1024 * 1024

    private val accounts = ArrayList<CrmLS>()
    private val providers = ArrayList<CrmProvider>()

    private val stateRelay = b_2.e<QuestionState>()
    val stateObservable: l_2<QuestionState> = stateRelay.hide()

    val eventRelay = o_2<ConsumableValue<RedirectComposed2>>()

    val kdSystemRelay = o_2<Int>()

    init {

        initialize()
        uploadCounter.l(0)

        // Both lists are requested together, so the first state is built only after accounts and
        // providers have both arrived.
        val disposable = u.R(
            questionInteractor.lsList.K(schedulers.ioScheduler).D(schedulers.mainScheduler),
            questionInteractor.providers.K(schedulers.ioScheduler).D(schedulers.mainScheduler)
        ) { accountList: List<CrmLS>, providerList: List<CrmProvider> ->
            accounts.addAll(accountList)
            providers.addAll(providerList)
            stateRelay.a(QuestionState(providers = providerList, accounts = accountList))
        }
            .I({}, { logError(it); errorHandler.a(it) })

        addDisposable(disposable)
    }

    override fun sendQuestion() {
        val state = stateRelay.g()

        // Errors are rebuilt from scratch on every submit, so a NoAccount error from an earlier
        // attempt does not linger.
        state.errors.clear()

        // An account is required only when a provider is chosen and its prLsLess flag is false.
        if(state.provider != null && !state.provider.prLsLess && state.account == null)
            state.errors.add(AccountLabel.NoAccount.instance)

        state.attributes.forEach {
            if(it is MultipleValAttribute){
                validateMultipleValues(it)
            } else
                it.error = validateValue(it, it.value)
        }

        state.documents.forEach {
            it.error = validateDocument(it)
            validationRelay.l(false)
        }

        // On any error a copy of the state is republished so the new error texts are shown, and
        // nothing is sent.
        if((state.errors.isNotEmpty() || hasAttributeErrors(state.attributes) || hasDocumentErrors(state.documents))){
           stateRelay.a(state.copy())
        } else {

            // An insertion-ordered map keeps the serialized columns in the same order as the
            // form's attributes.
            val attributesMap = LinkedHashMap<String, Any>()
            val gson = f_2()

            state.attributes.forEach {
                if(it is DictAttribute)
                    if(it.isMultiple) putDictValues(it, attributesMap)
                    else putDictValue(it, attributesMap)
                else if (it is TextAttribute) {
                    if(it.isMultiple && it is MultipleValAttribute) putMultipleValue(it, attributesMap)
                    else {
                        if(it.isPhone){
                            attributesMap[it.columnName] = stripWhitespace(it.value).replace('7', '8')
                        } else attributesMap[it.columnName] = it.value
                    }
                } else if (it is DateAttribute)
                    putDate(it, attributesMap)
                else if (it is BooleanAttribute)
                    putBoolean(it, attributesMap)
            }

            val disposable = questionApi()
                .sendQuestion(state.provider!!.idCrmProvider.toInt(), state.service!!.uuid, state.account!!.number, gson.t(attributesMap), state.files)
                .K(schedulers().ioScheduler)
                .D(schedulers().mainScheduler)
                .p { progressRelay.l(true) }
                .n { progressRelay.l(false) }
                .I({
                    messageRelay.j(ConsumableValue(it))
                    uploadCounter.l(0)
                    // The second argument is true only when the user has more than one account.
                    eventRelay.j(ConsumableValue(RedirectComposed2(state.account, accounts.size > 1)))
                }, {
                    logError(it)
                    messageRelay.j(ConsumableValue("Ошибка сервера"))
                })
            addDisposable(disposable)
        }
    }

    fun setMultipleValueAt(columnName: String, position: Int, value: String) {
        val state = stateRelay.g()
        // The cast throws if no attribute has this column name or if it is not a
        // MultipleValAttribute. The position must be a valid index into values.
        val attribute = (state.attributes.firstOrNull { it.columnName == columnName } as MultipleValAttribute)
        attribute.values[position] = value
    }

    override fun setAttributeValue(title: String?, value: String) {
        val state = stateRelay.g()
        // Only the first attribute with this title is changed. An unknown title is silently
        // ignored.
        val attribute = state.attributes.firstOrNull { it.title == title }
        attribute?.value = value
    }

    override fun setBooleanValueByTitle(title: String, value: Boolean) {
        val state = stateRelay.g()
        val attribute = state.attributes.firstOrNull { it.title == title }
        // The boolean is stored as the text "true" or "false".
        attribute?.value = value.toString()
    }

    override fun setAttributeValueByTitle(title: String?, value: String) {
        val state = stateRelay.g()
        val attribute = state.attributes.firstOrNull { it.title == title }
        attribute?.value = value
    }

    private fun hasAttributeErrors(attributes: List<Attribute>): Boolean {

        var flag = false

        attributes.forEach {
            flag = if(it is MultipleValAttribute){
                // Once flag is true it stays true. An attribute with several values counts as
                // failing if any single value has an error.
                flag || it.errors.any { it.isNotEmpty() }
            } else
                flag || it.error.isNotEmpty()
        }

        return flag
    }

    fun selectCrmLs(account: CrmLS?) {
        val state = stateRelay.g()

        // A provider that is already chosen is kept. Otherwise it is taken from the account's
        // kdProvider, and first() throws if no provider has that code.
        val selectedProvider =
            if(account == null || state.provider != null) state.provider
            else
                providers.first { it.kdProvider == account.kdProvider }

        // Picking an account clears the NoAccount error set by the last submit.
        if(account != null && state.errors.contains(AccountLabel.NoAccount.instance))
            state.errors.remove(AccountLabel.NoAccount.instance)

        stateRelay.a(
            state.copy(
                provider = selectedProvider,
                account = account,
                changeProvider = false
            )
        )

        // Provider code 2 needs a kd system. It is fetched asynchronously into kdSystemRelay,
        // where changeProvider reads it.
        if (account != null && account.kdProvider == 2L) {
            getKdSystem(account.idService.toString())
        }
    }


    fun changeProvider(provider: CrmProvider?) {

        val state = stateRelay.g()

        val providerLs =
            if (provider == null) null
            else accounts.filter { it.kdProvider == provider.kdProvider }

        // The current account survives only if it belongs to the newly chosen provider.
        val selectedCrmLs =
            if (provider == null || state.account?.kdProvider != provider.kdProvider) null
            else state.account

        // The kd system is consulted only for provider code 2. For every other provider it stays
        // null.
        val kdSystem = if (provider?.kdProvider == 2L) kdSystemRelay.e() else null

        // categories of provider 2 are only requested once its kd system is known
        if (provider == null || (provider.kdProvider == 2L && kdSystem == null)) {
            stateRelay.a(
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
            val disposable = questionApi()
                .getCategories(provider.kdProvider, kdSystem)
                .K(schedulers().ioScheduler)
                .D(schedulers().mainScheduler)
                .I({
                    stateRelay.a(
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

        val state = stateRelay.g()

        if (theme == null)
            stateRelay.a(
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
            val disposable = u.Q(
                questionApi().getFaqItems(theme.crmServiceId),
                questionApi().getServiceAttributes(theme.uuid),
                questionApi().getDefaultValues()
            ) { faqs, crmAttributes, defaultValues ->
                if (crmAttributes.kdResult !in AllowedChars.successResultCodes())
                    messageRelay.j(ConsumableValue(crmAttributes.nmResult))

                state.copy(
                    service = theme,
                    attributes = crmAttributes.fields,
                    faqs = faqs,
                    documents = crmAttributes.documents,
                    changeProvider = false,
                    defaultValues = defaultValues,
                    allowRenderAttributes = faqs.isEmpty()
                )
            }.K(schedulers().ioScheduler).D(schedulers().mainScheduler)
                .I({
                    stateRelay.a(
                        it
                    )
                }, { logError(it); errorHandler.a(it) })

            addDisposable(disposable)
        }
    }

    private fun validateValue(attribute: Attribute, value: String): String {
        // An empty value is valid unless the attribute is required. Format checks run only on
        // non-empty values.
        return if (value.isEmpty()) {
            if (attribute.isRequired) "Поле не должно быть пустым" else ""
        } else if (attribute.isEmail && !attribute.isEmailValid(value)) {
            "Некорректный e-mail"
        } else if (attribute.isPhone && attribute is TextAttribute && attribute.regex.isNotEmpty() && !attribute.formattedRegex.c(value)) {
            "Неправильный формат"
        } else if (attribute is TextAttribute && attribute.regex.isNotEmpty() && !attribute.formattedRegex.c(value)) {
            "Неправильный формат"
        } else {
            ""
        }
    }

    /**
     * Any attached file satisfies every required document. Files are not matched to individual
     * documents.
     */
    private fun validateDocument(document: Document): String =
        if (stateRelay.g().files.isEmpty() && document.prRequired)
            "Поле не должно быть пустым"
        else
            ""


    private fun validateMultipleValues(attribute: MultipleValAttribute){
        // Iterates formattedValues, so errors must hold at least as many slots or the assignment
        // throws.
        for (i in attribute.formattedValues.indices)
            attribute.errors[i] = validateValue(attribute, attribute.formattedValues[i])
    }

    private fun resetDocumentErrors() {
        validationRelay.l(true)

        val state = stateRelay.g()

        state.documents.forEach { it.error = "" }
    }

    fun deleteFile(id: Long) {
        val disposable = questionApi().cancelQuestion(id)
            .A(schedulers().ioScheduler)
            .u(schedulers().mainScheduler)
            .y({
                removeUploadedFile(id)
            }, {
                logError(it)
                uploadCounter.l(uploadCounter.e()!!.minus(1))
            })

        addDisposable(disposable)
    }

    private fun  removeUploadedFile(id: Long) {

        // The counter is decremented before the file is removed from the state.
        uploadCounter.l(uploadCounter.e()!!.minus(1))

        val state = stateRelay.g()

        val files = state.files.toMutableList()

        files.removeAll { it.id == id }

        stateRelay.a(
            state.copy(
                files = files
            )
        )
    }

    fun applyDictChanges(changedItems: Pair<String, List<DictValue>>) {

        val selectedAtt = stateRelay.g()
            .attributes.asSequence().filterIsInstance<DictAttribute>()
            .first {
                it.columnName == changedItems.first
            }

        // Values are matched by position, so changedItems.second must list the same values in the
        // same order and be at least as long.
        for (i in selectedAtt.values.indices)
            selectedAtt.values[i].isSelected = changedItems.second[i].isSelected

        // A dictionary change clears that attribute's error before the next submit re-validates
        // it.
        selectedAtt.error = ""

        selectedAtt.value = selectedAtt.values.asSequence().filter {
            it.isSelected
        }
            .joinToString(", ")

        val state = stateRelay.g()

        stateRelay.a(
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
        val state = stateRelay.g()

        val filesSize = newFiles.size + state.files.size

        val sumSize = newFiles.asSequence().map { it.size }.sum()

        // Only the new batch is summed, not files already attached. For example, three 4 MB files
        // (12 MB) are rejected, even if nothing is attached yet.
        if (sumSize > maxFileSize) {
            messageRelay.l(ConsumableValue("Превышен максимальный размер файлов в 10 МБ"))
            return
        }

        // The count includes files already attached. With 3 attached, 2 more are accepted (total
        // 5), but 3 more (total 6) are rejected.
        if (filesSize > maxFilesCount)
            messageRelay.j(ConsumableValue("Превышено максимальное количество файлов"))
        else {

            uploadCounter.l(filesSize)

            val disposable = l_2.fromIterable(newFiles)
                .flatMapSingle {
                    // Every file is uploaded under the first document's type, so documents must
                    // not be empty here or first() throws.
                    questionApi().uploadFile(state.documents.first().type, it.file)
                }
                .observeOn(schedulers().mainScheduler)
                .toList()
                .p {
                    stateRelay.a(state.copy(showProgress = true))
                }
                .I({
                    // New uploads are appended after the files that were already attached.
                    stateRelay.a(state.copy(files = (state.files + it), showProgress = false))
                    uploadCounter.l(it.size)
                    resetDocumentErrors()
                }, { error ->
                    stateRelay.a(state.copy(showProgress = false))
                    logError(error)
                })
            addDisposable(disposable)
        }
    }

    fun markFormSubmitted() {
        val state = stateRelay.g()
        stateRelay.a(state.copy(allowRenderAttributes = true))
    }

    private fun getKdSystem(serviceId: String) {
        val disposable = questionApi().getServiceKdSystem(serviceId)
            .K(schedulers().ioScheduler)
            .D(schedulers().mainScheduler)
            .H { kdSystemRelay.j(it.kdSystem) }

        addDisposable(disposable)
    }
}
