/*
 * Runs a question form in which the user picks a provider or account, then a service theme, fills
 * in server-defined attributes, attaches files and submits. Each user action starts an API request
 * on the io scheduler and handles the result on the main thread. Results are stored in the shared
 * repository `repo`, which also holds the request being built, and are then rendered through
 * `viewState`. The calls depend on each other in order: `onViewInit` loads providers,
 * `onChangeProvider` or `onChangeAccount` loads services, and `onChangeTheme` loads attributes and
 * document types. Only after that can `onFilesSelected` upload files and `onAskClick` submit. Each
 * request's subscription is passed to `bindToDestroy`.
 */
package ru.valledex.lkkcomu.presenter.ask_question

import app.auth.AccountRepository
import app.auth.rate.RatePrompt
import app.account.view.AccountView
import client.mobile.app.domain.navigation.cache.CacheInteractor
import app.core.ui.NavigationGroup
import app.core.events.AccountsScreen
import client.mobile.app.ui.services.OrderedServicesViewModel
import app.core.live.ConsumableValue
import client.mobile.app.utils.logging.logError
import client.mobile.app.utils.media.AttachedFile
import client.mobile.app.widgets.attributes.QuestionFormListener
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import ru.valledex.lkkcomu.data.api.model.response.ask_question.DocumentToSend
import ru.valledex.lkkcomu.model.pojo.`in`.Account
import ru.valledex.lkkcomu.model.pojo.`in`.ask_question.CrmAttribute
import ru.valledex.lkkcomu.view.common.BaseMvpPresenter

/**
 * Presenter for ask question screen
 */
class AskQuestionPresenter(val repo: AccountRepository, val rankingRepo: RatePrompt, private val router: AccountView,
                           val cacheInteractor: CacheInteractor) : BaseMvpPresenter<OrderedServicesViewModel>(), QuestionFormListener {
    /**
     * A value of -1 means the user has not picked a provider directly. While it stays -1,
     * `selectProviderInView` moves the provider picker to match the chosen account.
     */
    private var selectedProviderIndex = -1
    /**
     * This is read only by `checkAuthAndOpen`, through `contentIfNotHandled`.
     */
    private val authHolder = ConsumableValue(Any())
    /**
     * These are the accounts currently shown in the account picker. `onChangeAccount` indexes into
     * this list, so the view's indices must refer to the list as it was last shown.
     */
    private val accounts = arrayListOf<Account>()
    private var accountsMode = false
    private var errorMessage = ""

    /**
     * Clears providers left from an earlier use of the repository. It fills `accounts` with every
     * cached account before the provider request starts, so the picker can be filled once
     * providers arrive.
     */
    override fun onViewInit() {
        repo.resetCrmProviders()
        viewState.setScreenState(5)
        accounts.addAll(cacheInteractor.cachedAccounts())
        loadCrmProviders()
    }

    private fun loadCrmProviders() {
        val disposable = repo.api.getCrmProviderList(repo.session)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                // A response with null data shows nothing and reports no error.
                it.data?.let {
                    repo.setCrmProviders(it)
                    viewState.showProviders(repo.crmProviders)
                    viewState.showAccounts(accounts)
                }
            }, { err ->
                logError(err)
                viewState.showError(err)
            })
        disposable.bindToDestroy()
    }

    private fun loadCrmAttributes(uid: String) {
        val disposable = repo.api.getCrmGetServiceAttributes(repo.session, uid)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                // Only the first service in the response is used. Null or empty data falls through
                // to the default error.
                it.data?.firstOrNull()?.also { service ->
                    service.attributes?.let {
                        repo.setCrmAttributes(it)
                        viewState.showAttributesHeader()
                        viewState.showAttributes(repo.crmAttributes)
                        viewState.showSendButton()
                    }
                    service.documents?.let {
                        repo.setCrmDocuments(it)
                        // The attach button is offered only when the service defines at least one
                        // document type. `sendFiles` reads `crmDocuments[0]` for the type id.
                        when (repo.crmDocuments.size > 0) {
                            true -> viewState.showAttachButton()
                            else -> viewState.hideAttachButton()
                        }
                    }
                } ?: viewState.showDefaultError()
            }, { err ->
                logError(err)
                viewState.showError(err)
            })
        disposable.bindToDestroy()
    }

    fun onBack() {
        viewState.closeScreen()
    }

    /**
     * Replaces the queue of pending files in the repository, then uploads it one file after
     * another.
     */
    fun onFilesSelected(mediaFiles: List<AttachedFile>) {
        repo.setMediaFiles(mediaFiles)
        sendFiles(repo.mediaFiles)
    }

    /**
     * Submission needs both checks to pass: the pattern check on each attribute first, then the
     * check that required fields are filled. Otherwise the method falls through and redraws the
     * attributes so their error flags appear.
     */
    override fun onAskClick() {
        if (validateAttributes()) {
            if (checkRequiredAttributes(repo.crmAttributes)) {
                // Resets the earlier request state before the query is built from the current
                // attributes and selections.
                repo.clearRequestState()
                viewState.showLoading()
                val disposable = repo.api.crmRegContract(repo.session, repo.questionQuery())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({
                        it?.let { example ->
                            if (example.isSuccess) {
                                // Result codes 0 and 1000 both count as accepted. Any other code
                                // shows the server's `nmResult` text instead.
                                if ((example.data!![0].kdResult == 0) || (example.data!![0].kdResult == 1000)) {
                                    viewState.hideLoading()
                                    viewState.showQuestionSent()
                                } else {
                                    viewState.hideLoading()
                                    viewState.showMessage(example.data?.firstOrNull()?.nmResult!!)
                                }
                            } else {
                                viewState.hideLoading()
                                viewState.showMessage(example.errText!!)
                            }
                        } ?: run {
                            viewState.hideLoading()
                            viewState.showDefaultError()
                        }
                    }, {
                        logError(it)
                        viewState.hideLoading()
                        viewState.showError(it)
                    })
                disposable.bindToDestroy()
                return
            }
        }
        if (errorMessage != "") viewState.showMessage(errorMessage)

        // Reached only when validation did not pass. The redraw picks up the `errorEnabled` flags
        // set by `validateAttributes`.
        viewState.showAttributes(repo.crmAttributes)
    }

    /**
     * Records the provider on the request and clears any service details and attributes. Account
     * filtering and service loading happen only when `isWithAccounts` is true.
     */
    override fun onChangeProvider(providerIndex: Int, isWithAccounts: Boolean) {
        viewState.resetServiceDetails()
        viewState.showAttributes(arrayListOf())
        selectedProviderIndex = providerIndex
        val providerId = repo.crmProviders[providerIndex].kdProvider
        repo.crmRequest.idCrmProvider = providerId
        accountsMode = isWithAccounts
        if (isWithAccounts) {
            val allCachedAccounts = cacheInteractor.cachedAccounts()

            // `selectedProviderIndex` was just set from `providerIndex`, so this branch depends on
            // the index that was passed in. For example, with provider id 7, only cached accounts
            // whose `kdProvider` is 7 stay in the list.
            if (selectedProviderIndex >= 0) {
                accounts.clear()
                allCachedAccounts.forEach {
                    if (it.kdProvider == providerId) {
                        accounts.add(it)
                    }
                }
            } else accounts.addAll(allCachedAccounts)

            viewState.showAccounts(accounts)

            val disposable = repo.api.getCrmProviderServicesList(repo.session, providerId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    repo.setCrmServices(it.data)
                    viewState.showServices(repo.crmServices)
                }, { err ->
                    logError(err)
                    viewState.showError(err)
                })
            disposable.bindToDestroy()
        }
    }

    /**
     * The chosen account sets both the provider id and the account number `nnLS` on the request.
     * Services are then loaded for that account's provider.
     */
    override fun onChangeAccount(selectedAccountIndex: Int) {
        viewState.showAttributes(arrayListOf())
        viewState.resetServiceDetails()
        viewState.clearServices()

        val providerId = accounts[selectedAccountIndex].kdProvider

        // This changes the provider picker only if the user has not picked a provider directly.
        selectProviderInView(providerId)

        repo.crmRequest.nnLS  = accounts[selectedAccountIndex].accountNumber
        repo.crmRequest.idCrmProvider  = accounts[selectedAccountIndex].kdProvider

        val disposable = repo.api.getCrmProviderServicesList(repo.session, providerId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                it.data?.let {
                    repo.setCrmServices(it)
                    viewState.showServices(repo.crmServices)
                } ?: viewState.showDefaultError()
            }, { err ->
                logError(err)
                viewState.showError(err)
            })
        disposable.bindToDestroy()
    }

    /**
     * Stores the chosen service's uuid on the request, then loads that service's attributes and
     * document types.
     */
    override fun onChangeTheme(selectedServiceIndex: Int) {
        viewState.resetServiceDetails()
        viewState.showAttributes(arrayListOf())
        repo.crmRequest.idCrmService = repo.crmServices[selectedServiceIndex].uuidCrmService
        loadCrmAttributes(repo.crmServices[selectedServiceIndex].uuidCrmService!!)
    }

    /**
     * Restores the full cached list and drops any provider filter set by `onChangeProvider`.
     */
    fun reloadAccounts() {
        accounts.clear()
        accounts.addAll(cacheInteractor.cachedAccounts())
        viewState.showAccounts(accounts)
    }

    /**
     * Shows the rating prompt when `rankingRepo` asks for it and `authHolder` still returns
     * content. Otherwise it navigates to the accounts screen.
     */
    fun checkAuthAndOpen() {
        val openAuth = rankingRepo.shouldShowPrompt() && authHolder.contentIfNotHandled != null
        if (openAuth) viewState.showRatePrompt()
        else router.navigateTo(NavigationGroup.ACCOUNTS, AccountsScreen())
    }

    /**
     * Selects the first provider whose `kdProvider` equals the given id. If none matches, the
     * picker is left unchanged.
     */
    private fun selectProviderInView(providerId: Int) {
        if (selectedProviderIndex == -1)
            for (provider in repo.crmProviders.indices) {
                if (providerId == repo.crmProviders[provider].kdProvider) {
                    viewState.selectProvider(provider)
                    break
                }
            }
    }

    /**
     * Each call uploads only the head of the queue, using the first document type for every file.
     * On success it stores the returned id, drops the head and calls itself again. For example, 3
     * files make 3 requests in sequence, and the documents are shown after the third. A failed
     * upload ends the chain.
     */
    private fun sendFiles(mediaFiles: List<AttachedFile>) {
        if (mediaFiles.isNotEmpty()) {
            viewState.showLoading()
            val doc = DocumentToSend().apply {
                name = mediaFiles[0].name
            }

            val disposable = repo.documentUpload(repo.session, repo.crmDocuments[0].idDocType, doc.name)
                .uploadFile(repo.createUploadBody(mediaFiles.first().bytes))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    it?.let { example ->
                        if (example.isSuccess) {
                            doc.idDocument = example.data?.firstOrNull()?.idDocument
                            repo.documentsToSend.add(doc)
                            repo.mediaFiles.removeAt(0)
                            if (repo.mediaFiles.size == 0) {
                                viewState.hideLoading()
                                viewState.showDocuments(repo.documentsToSend)
                            } else {
                                sendFiles(repo.mediaFiles)
                            }
                        } else {
                            // If the chain fails partway, the files uploaded so far are still
                            // shown before the error text.
                            if (repo.documentsToSend.size > 0) {
                                viewState.hideLoading()
                                viewState.showDocuments(repo.documentsToSend)
                            }
                            viewState.hideLoading()
                            viewState.showMessage(example.errText!!)
                        }
                    } ?: run {
                        viewState.hideLoading()
                        viewState.showDefaultError()
                    }
                }, { err ->
                    logError(err)
                    viewState.hideLoading()
                    viewState.showDefaultError()
                })

            disposable.bindToDestroy()
        }
    }

    /**
     * Only attributes that have both a regex and a string value are checked. Each checked
     * attribute gets its `errorEnabled` flag set, and all others keep their old flag. The whole
     * value must match. Each doubled backslash is turned into a single one before compiling, so a
     * stored `\\d+` becomes `\d+`.
     */
    private fun validateAttributes(): Boolean {
        var isProper = true
        for (i in repo.crmAttributes.indices) {
            val crmAttribute = repo.crmAttributes[i]
            if (crmAttribute.formattedRegex != null && crmAttribute.stringValue != null) {
                val isNotMatchesPattern = crmAttribute.stringValue?.matches(crmAttribute.formattedRegex!!.replace("\\\\","\\").toRegex())?.not()
                if (isNotMatchesPattern == true) {
                    crmAttribute.errorEnabled = true
                    isProper = false
                    repo.crmAttributes[i] = crmAttribute
                } else {
                    crmAttribute.errorEnabled = false
                    repo.crmAttributes[i] = crmAttribute
                }
            }
        }
        return isProper
    }

    /**
     * Returns true only if no required attribute is left empty, where empty means a null value or
     * an empty string. A required attribute with a null `nmAttribute` is not counted as missing.
     */
    private fun checkRequiredAttributes(crmAttributes: List<CrmAttribute>): Boolean {
        val builder = StringBuilder()
        for (crmAttribute in crmAttributes) {

            if (crmAttribute.isPrRequired
                && ( crmAttribute.value == null || crmAttribute.value == "" )
                && crmAttribute.nmAttribute != null ) {
                builder.append("Поле \"0$\" не заполнено"
                        .replace("0$", crmAttribute.nmAttribute!!))
                builder.append("\n")
            }
        }
        return builder.toString() == ""
    }

    /**
     * Stores a multi-choice answer as a list of Ints on the attribute at index `int`.
     * `onAttributeValueChanged` stores a text answer the same way.
     */
    override fun onAttributeValuesChanged(int: Int, values: ArrayList<Int>) {
        val temp = repo.crmAttributes[int]
        temp.value = values
        repo.crmAttributes[int] = temp
    }
    override fun onAttributeValueChanged(int: Int, value: String) {
        val temp = repo.crmAttributes[int]
        temp.value = value
        repo.crmAttributes[int] = temp
    }
    override fun onFileDelete(int: Int) {
        // idDocument must be non-null. The entry is removed only after the server confirms
        // deletion, using the entry taken when the request started.
        val document = repo.documentsToSend[int]
        val disposable = repo.api.deleteFile(repo.session, document.idDocument!!)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                repo.documentsToSend.remove(document)
                viewState.showDocuments(repo.documentsToSend)
            }, { err ->
                logError(err)
                viewState.showError(err)
            })
        disposable.bindToDestroy()
    }

    companion object

}
