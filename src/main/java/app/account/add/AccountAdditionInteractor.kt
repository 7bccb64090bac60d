/*
 * Runs the flow for adding an account: observeForms loads attributes and elements, stores them in
 * the shared attribute store and in atomic fields, and pushes their visible subsets through a
 * BehaviorSubject. validateAttribute records each user-edited value in the store and in the
 * repository's accountToAdd, and republishes the forms when the provider attribute changes.
 * observeResult runs the required-field check, then the data-correctness check, then the add
 * request, strictly in that order. It maps the first response entry either to an AccountAddResult
 * or to an AccountAdditionalException.
 */
package app.account.add

import app.account.validation.AccountNumberError
import app.account.validation.ValidationStep
import app.auth.AccountRepository
import app.domain.section.AttributeErrorValidator
import app.domain.section.AttributeFormValidator
import app.domain.section.AttributeListStore
import app.subscription.LsRepository
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.rxkotlin.Singles
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.BehaviorSubject
import java.util.concurrent.atomic.AtomicReference
import ru.valledex.lkkcomu.data.api.model.response.user.AccountToAdd
import ru.valledex.lkkcomu.domain.entity.account.AccountFormsAndElements
import ru.valledex.lkkcomu.domain.exceptions.AccountException
import ru.valledex.lkkcomu.domain.interactor.account.addition.exceptions.AccountAdditionalException
import ru.valledex.lkkcomu.model.pojo.`in`.base.Attribute
import ru.valledex.lkkcomu.model.pojo.`in`.base.Element

class AccountAdditionInteractor(
    private val lsRepository: LsRepository,
    private val uiAttributesRepo: AttributeListStore,
    private val accountRepo: AccountRepository,
    private val attributesRequiredUseCase: AttributeErrorValidator,
    private val attributesDataCorrectUseCase: AttributeFormValidator
) : AccountAddRepository {

    /**
     * Written by extractAccountNumberHelp on an io thread and read later by buildAccountException.
     * It holds the last element flagged isAccountNumberHelpError, which is left out of the
     * published element list.
     */
    @Volatile
    private var accountNumberHelpElement: Element? = null
    /**
     * Recomputed after each form load from the published elements. It is copied into accountToAdd
     * only when an add succeeds.
     */
    private var emailCheckBoxVisible = false
    /**
     * Replaced wholesale by observeForms, together with elements. Validation updates the store,
     * not these lists.
     */
    private val attributes = AtomicReference<List<Attribute>>()
    private val elements = AtomicReference<List<Element>>()
    /**
     * Replays the latest forms to every new subscriber. It also lets updateEmailCheckBoxVisibility
     * read the current value synchronously.
     */
    private val formsSubject = BehaviorSubject.create<AccountFormsAndElements>()

    override fun loadAccountsToAdd(): Single<AccountToAdd> {
        return Single.fromCallable { accountRepo.accountToAdd }
            .subscribeOn(Schedulers.io())
    }

    override val description: String get() = accountRepo.accountToAddProviderName

    override fun observeResult(): Single<AccountAddResult> {
        // Each andThen step starts only after the previous one completes. A failed required check
        // therefore skips both the data check and the network call.
        return Completable.defer { createCompleteCompletable() }
            .subscribeOn(Schedulers.io())
            .andThen(observeRequiredAttributes())
            .andThen(observeDataCorrectAttributes())
            .andThen(accountRepo.addAccount())
            .flatMap { example ->
                if (example.isSuccess) {
                    // Only data[0] is consulted. A successful envelope with null or empty data
                    // falls through to the generic error below.
                    if (example.data?.isNotEmpty() == true) {
                        val data = example.data!![0]
                        if (data.isSuccess) {
                            // The service id and the checkbox flag are written back into
                            // accountToAdd before the result is emitted.
                            accountRepo.accountToAdd.idService = data.idService
                            accountRepo.accountToAdd.withEmailCheckBox = emailCheckBoxVisible
                            accountRepo.setNeedQuestionConfirm(true)
                            return@flatMap Single.just(AccountAddResult(
                                idService = data.idService.orEmpty(),
                                acceptRequired = data.isPrConfirmQuestion,
                                confirmMessage = data.nmResult.orEmpty()
                            ))
                        } else {
                            // A failed entry reports its own kdResult and nmResult instead of the
                            // envelope's errCode and errText.
                            return@flatMap Single.error(AccountAdditionalException(
                                error = AccountNumberError.ERROR_SYSTEM,
                                errorCode = data.kdResult.toString(),
                                errorMessage = data.nmResult
                            ))
                        }
                    }
                }
                // This is reached when the envelope is not successful or carries no data entries.
                Single.error(AccountAdditionalException(
                    error = AccountNumberError.ERROR_SYSTEM,
                    errorCode = example.errCode,
                    errorMessage = example.errText
                ))
            }
    }

    override fun validateAttribute(attribute: Attribute, value: String): Completable {
        // Nothing is checked here: the value is only stored. The validators run later, inside
        // observeResult.
        return Completable.fromRunnable { saveAttributeValue(attribute, value) }
            .subscribeOn(Schedulers.io())
    }

    override fun loadFormValues(): Single<Pair<String, String?>> {
        return Single.defer { getAccountNumberPair() }
            .subscribeOn(Schedulers.io())
    }

    override fun submit(): Completable {
        return Completable.fromRunnable { resetUiAttributes() }
            .subscribeOn(Schedulers.io())
    }

    override fun observeForms(): Observable<AccountFormsAndElements> {
        // zip waits for both lists. The help element is already removed from the element list
        // before the zipper runs. Publishing must come before updateEmailCheckBoxVisibility, which
        // reads formsSubject.value. flatMapObservable then hands the subscriber that value plus
        // any later republishes.
        return Singles.zip(
            lsRepository.getAttributes(),
            lsRepository.getElements().map { extractAccountNumberHelp(it) },
            { attrs, elems ->
                uiAttributesRepo.setAttributes(attrs)
                uiAttributesRepo.setElements(elems)
                attributes.set(attrs)
                elements.set(elems)
                publishFormsAndElements(attrs, elems)
                updateEmailCheckBoxVisibility()
            }
        ).flatMapObservable { formsSubject }
            .subscribeOn(Schedulers.io())
    }

    private fun getAccountNumberPair(): Single<Pair<String, String?>> {
        // takeIf turns "" into null. A missing provider attribute, or one with neither value nor
        // default, therefore yields the AccountException below.
        val kdProvider = findKdProviderValue(attributes.get() ?: emptyList()).takeIf { it.isNotEmpty() }
        if (kdProvider != null) {
            // blockingGet holds the io thread until getLsAnswer finishes. An error there
            // propagates as this Single's error.
            return Single.just(Pair(
                first = lsRepository.getLsAnswer(kdProvider).blockingGet(),
                second = findAccountNumberTip(attributes.get())
            ))
        }
        // The message is the help element's first vlContent. It is null when that element, its
        // content or the text is absent or empty.
        return Single.error(buildAccountException())
    }

    private fun buildAccountException(): AccountException {
        return AccountException(
            message = accountNumberHelpElement
                ?.content
                ?.firstOrNull()
                ?.vlContent
                ?.takeIf { it.isNotEmpty() }
        )
    }

    private fun fetchDataCorrectAttributes(): Single<List<Attribute>> {
        // The validated list returned here replaces the store's contents in
        // observeDataCorrectAttributes.
        return attributesDataCorrectUseCase.apply(uiAttributesRepo.getAttributes() to ValidationStep.ACCOUNT_ADD_FORMS)
    }

    private fun fetchRequiredAttributes(): Completable {
        return attributesRequiredUseCase.apply(uiAttributesRepo.getAttributes() to ValidationStep.ACCOUNT_ADD_FORMS)
    }

    private fun createCompleteCompletable(): Completable = Completable.complete()

    private fun resetUiAttributes() {
        uiAttributesRepo.clear()
        uiAttributesRepo.reset()
    }

    private fun updateEmailCheckBoxVisibility() {
        // This is false when nothing has been published or no element has kind EMAIL_CHECK_BOX.
        // Invisible elements were already filtered out, so only a visible checkbox counts.
        emailCheckBoxVisible = formsSubject.value?.elements
            ?.firstOrNull {
                it.kdElement == EMAIL_CHECK_BOX
            }
            ?.isPrVisible ?: false
    }

    /**
     * Matching is exact string equality, so a value with a leading zero or spaces is not in the
     * list.
     */
    private fun isExcludedProviderType(kdProvider: String) = kdProvider in listOf("1", "5", "10", "12", "3", "13", "11", "7")

    fun setProviderName(providerName: String) {
        accountRepo.accountToAddProviderName = providerName
    }

    private fun findKdProviderValue(attributes: List<Attribute>): String {
        // A non-null value wins over vlDefault. For example, a value of null with a vlDefault of
        // "5" returns "5".
        return attributes.firstOrNull { it.isKdProvider }?.let { it.value ?: it.vlDefault }
            ?: ""
    }

    private fun findAccountNumberTip(attributes: List<Attribute>?): String? {
        return attributes?.firstOrNull { it.isAccountNumber }?.tipText
    }

    private fun observeDataCorrectAttributes(): Completable {
        return Single.defer { fetchDataCorrectAttributes() }
            .doOnSuccess { uiAttributesRepo.setAttributes(it) }
            .ignoreElement()
    }

    private fun observeRequiredAttributes(): Completable {
        return Completable.defer { fetchRequiredAttributes() }
    }

    private fun publishFormsAndElements(attributes: List<Attribute>, elements: List<Element>) {
        // The provider value is taken from the full attribute list, hidden attributes included. An
        // empty provider is not in the list, so kind-29 elements stay hidden until a listed
        // provider is chosen.
        formsSubject.onNext(AccountFormsAndElements(
            attributes = attributes.filter { it.isPrVisible },
            // Elements of kind 29 are kept only for the listed provider types
            elements = elements
                .let { if (!isExcludedProviderType(findKdProviderValue(attributes))) it.filter { it.kdElement != 29 } else it }
                .filter { it.isPrVisible }
        ))
    }

    private fun extractAccountNumberHelp(elements: List<Element>): List<Element> {
        val result = arrayListOf<Element>()
        // Flagged elements are diverted into accountNumberHelpElement, so the last flagged one
        // wins. All other elements keep their order.
        elements.forEach { element ->
            element.isAccountNumberHelpError.also {
                if (it) {
                    accountNumberHelpElement = element
                }
            }
                .takeIf { !it }
                ?.let { result.add(element) }
        }
        return result
    }

    private fun saveAttributeValue(attribute: Attribute, value: String) {
        uiAttributesRepo.addAttribute(attribute)
        val accountToAdd = accountRepo.accountToAdd
        // This runs for every attribute, not only the provider. An attribute without a matching
        // vlDict entry sets the provider name to an empty string.
        setProviderName(
            providerName = attribute
                .vlDict
                ?.firstOrNull { it.nnCode == value }
                ?.nmValue.orEmpty()
        )
        when (attribute.nmColumn) {
            "KD_PROVIDER" -> {
                if (value.isNotBlank()) {
                    // toInt throws on non-numeric text, and inside fromRunnable that becomes the
                    // Completable's error. A blank value keeps the previous provider.
                    accountToAdd.provider = value.toInt()
                }
            }

            "NN_LS" -> accountToAdd.accountNumber = value
            "KD_LS_OWNER_TYPE" -> {
                if (value.isNotBlank()) {
                    // The same rules apply here as for the provider: blank input is ignored, and
                    // non-numeric input errors.
                    accountToAdd.boundedType = value.toInt()
                }
            }
        }
        // The modified object is assigned back so that the repository's setter receives the
        // change.
        accountRepo.accountToAdd = accountToAdd
        // Republishing re-applies the kind-29 filter against the lists that observeForms loaded.
        if (attribute.isKdProvider) {
            publishFormsAndElements(attributes.get(), elements.get())
        }
    }

    internal companion object {
        private const val EMAIL_CHECK_BOX = 28
    }
}
