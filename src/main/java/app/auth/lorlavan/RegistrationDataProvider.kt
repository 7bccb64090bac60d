/*
 * Supplies the registration form data and validates and submits a completed registration, using
 * reactive Singles throughout. Loading the form zips the repository's attributes and UI elements,
 * keeps only the visible ones and stores the visible attributes in the auth service. Submission
 * runs the required-field check first and the correctness check second. It then checks the
 * agreement and the passwords, and only after that asks the repository to register. The returned
 * datum sets the refresh token and becomes the result, and both flows subscribe on the IO
 * scheduler.
 */
package app.auth.lorlavan

import io.reactivex.rxkotlin.Singles
import io.reactivex.schedulers.Schedulers
import io.reactivex.Single
import app.profile.DateRestrictionsProvider
import app.account.validation.ValidationStep
import app.auth.AuthService
import app.domain.section.AttributeErrorValidator
import app.domain.section.AttributeFormValidator
import ru.valledex.lkkcomu.domain.exceptions.DataValidationException
import ru.valledex.lkkcomu.model.pojo.`in`.base.Attribute
import ru.valledex.lkkcomu.model.pojo.`in`.base.Datum
import ru.valledex.lkkcomu.model.pojo.`in`.base.Element

/**
 * Класс, который поставляет данные для форм в процессе регистрации.
 */
class RegistrationDataProvider(
    private val authRepo: AuthService,
    private val registrationRepo: RegistrationRepository,
    private val attributesRequiredUseCase: AttributeErrorValidator,
    private val attributesDataCorrectUseCase: AttributeFormValidator,
    private val resources: RegistrationResources,
    private val dateRestrictionsProvider: DateRestrictionsProvider
) : RegistrationFormsSource {

    override val ageRange: Pair<Int, Int>
        get() = dateRestrictionsProvider.getAgeRange()

    override val uiForms: Single<RegistrationUiForms> get() {
        val attributes = registrationRepo.attributes
        val uiElements = registrationRepo.uiElements

        // Both repository Singles must succeed, because an error from either one fails the whole
        // form load.
        return Singles.zip(attributes, uiElements, createZipper())
            .subscribeOn(Schedulers.io())
    }

    /**
     * Keeps only the elements whose kdElement equals 24, so the list may be empty.
     */
    override val elements: Single<List<Element>> get() = registrationRepo.uiElements
        .map { elements ->
            elements.filter { it.kdElement == 24 }
        }

    override val requiredElements: Single<List<Element>> get() = registrationRepo.uiElements
        .map { elements ->
            elements.filter { it.kdElement == 437 }
        }

    /**
     * Agreement and password failures come out as DataValidationException, tagged with their own
     * ValidationStep so callers can tell which check stopped registration.
     */
    override fun validateForm(attrs: List<Attribute>, elements: List<Element>): Single<RegistrationResult> =
        buildRequiredCheck(attrs)
            .andThen(deferAttributes(attrs))
            .flatMap { updatedAttrs ->
                Single.defer {
                    // The agreement check runs before any attributes are written to the auth
                    // service, so a failure here leaves that state unchanged.
                    if (!hasAgreementChecked(elements))
                        return@defer Single.error<Datum>(
                            DataValidationException(
                                resources.agreementErrorText,
                                ValidationStep.REGISTRATION_AGREEMENT
                            )
                        )
                    // Stores the attributes returned by the correctness step rather than the raw
                    // input.
                    authRepo.setAttributes(updatedAttrs)
                    authRepo.user = authRepo.user
                    // Passwords are compared after the attributes are stored, so a mismatch still
                    // leaves the updated attributes in the auth service.
                    when (passwordsMatch()) {
                        true -> registrationRepo.register(authRepo.user, updatedAttrs, elements)
                        false -> Single.error<Datum>(
                            DataValidationException(
                                resources.passwordsErrorText,
                                ValidationStep.REGISTRATION_PASSWORDS
                            )
                        )
                    }
                }
            }
            .map { datum ->
                authRepo.refreshToken = datum.idProfile ?: ""

                // A null idProfile sets the refresh token to an empty string, and missing
                // settings, registration type or result text also become empty strings.
                val regType = authRepo.systemSettings?.providerRegType
                val nmResult = datum.nmResult
                RegistrationResult(regType ?: "", nmResult ?: "")
            }
            .subscribeOn(Schedulers.io())

    // Первый шаг валидации - проверяем на обязательность ввода
    private fun buildRequiredCheck(attrs: List<Attribute>) =
        attributesRequiredUseCase.validate(Pair(attrs, ValidationStep.REGISTRATION_FORMS_REQUIRED))


    // Второй шаг валидации - проверяем на корректность ввода
    private fun deferAttributes(attrs: List<Attribute>) = Single.defer {
        // Deferred so that the correctness validator is called only after the required check
        // completes, not while the chain is being built.
        attributesDataCorrectUseCase.validate(Pair(attrs, ValidationStep.REGISTRATION_FORMS_VALID))
    }

    /**
     * Compares both fields of the auth service's current user with structural equality.
     */
    private fun passwordsMatch() =
        authRepo.user.password == authRepo.user.passwordRepeat

    // Согласие считается принятым, если чекбокс согласия отсутствует или скрыт
    private fun hasAgreementChecked(elements: List<Element>) =
        elements.firstOrNull {
            // Only the first CHECKBOX element with kdElement 23 is considered, and if there is
            // none the agreement counts as given.
            it.nmElementType == "CHECKBOX" && it.kdElement == 23
        }?.let { agreeElem ->
                agreeElem.isPrVisible.takeIf { it }?.let {
                    // A visible checkbox passes only when its value parses as true, ignoring case:
                    // "TRUE" passes, while "yes" or a null value fails.
                    agreeElem.value?.toBoolean() ?: false
                } ?: true
            } ?: true

    /**
     * Each form load replaces the auth service's attributes with the visible subset as a side
     * effect of zipping.
     */
    private fun createZipper() =
        { attrs: List<Attribute>, elements: List<Element> ->
            val visibleAttrs = attrs.filter { it.isPrVisible }
            authRepo.setAttributes(visibleAttrs)

            RegistrationUiForms(
                visibleAttrs,
                elements.filter { it.isPrVisible }
            )
        }

}
