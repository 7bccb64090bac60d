/*
 * Validates payment registration input lazily inside Completable.defer on the io scheduler. It
 * checks the rules in a fixed order and fails with a DataValidationException tagged by
 * ValidationStep at the first rule that breaks. Presence checks come before format checks, and the
 * sum comes last, so input with both a bad phone and a bad sum reports only the phone. A null
 * field means the field is absent, which is handled differently from blank text.
 */
package app.payment.register

import app.account.validation.ValidationStep
import app.settings.PaymentStrings
import app.mobile.client.domain.validation.rules.EmailValidator
import app.mobile.client.domain.validation.rules.PhoneValidator
import io.reactivex.Completable
import io.reactivex.schedulers.Schedulers
import ru.valledex.lkkcomu.domain.exceptions.DataValidationException

class PaymentRegisterValidator(
    private val paymentResources: PaymentStrings,
    private val phoneValidationRule: PhoneValidator,
    private val emailValidationRule: EmailValidator
) : PaymentRegisterValidation {

    override fun validate(params: PaymentRegisterParams): Completable =
        Completable.defer {
            val email = params.email
            val phone = params.phone
            with(params) {
                when {
                    // A blank phone with no email object at all is reported as empty. Example:
                    // phone "  " with email null fails here.
                    isPhoneBlankEmailMissing(phone, email) -> validationError(
                        errorMessage = paymentResources.emptyPhoneError(),
                        errorType = ValidationStep.PAYMENT_PHONE
                    )
                    // When both fields are non-null, neither presence rule fires. An empty string
                    // then also skips the format checks, while whitespace-only text still goes to
                    // the validators.
                    isEmailBlankPhoneMissing(phone, email) -> validationError(
                        errorMessage = paymentResources.emptyEmailError(),
                        errorType = ValidationStep.PAYMENT_EMAIL
                    )
                    isPhoneInvalid(phone) -> validationError(
                        errorMessage = paymentResources.invalidPhoneError(),
                        errorType = ValidationStep.PAYMENT_PHONE
                    )
                    isEmailInvalid(email) -> validationError(
                        errorMessage = paymentResources.invalidEmailError(),
                        errorType = ValidationStep.PAYMENT_EMAIL
                    )
                    isSumInvalid(smTotal) -> validationError(
                        errorMessage = paymentResources.invalidSumError(),
                        errorType = ValidationStep.PAYMENT_SUM
                    )
                    else -> Completable.complete()
                }
            }
        }.subscribeOn(Schedulers.io())

    /**
     * Carries the message and the step in the error so that subscribers can tell which field
     * failed.
     */
    private fun validationError(errorMessage: String, errorType: ValidationStep): Completable =
        Completable.error(DataValidationException(errorMessage, errorType))

    private fun isEmailBlankPhoneMissing(phone: CharSequence?, email: CharSequence?): Boolean {
        return phone == null && email != null && email.isBlank()
    }

    private fun isPhoneBlankEmailMissing(phone: CharSequence?, email: CharSequence?): Boolean {
        return email == null && phone != null && phone.isBlank()
    }

    /**
     * Null or empty text is not format-checked. Only non-empty text reaches PhoneValidator, and
     * the same holds for EmailValidator below.
     */
    private fun isPhoneInvalid(phone: CharSequence?): Boolean =
        !phone.isNullOrEmpty() && !phoneValidationRule.isValid(phone.toString())

    private fun isEmailInvalid(email: CharSequence?): Boolean =
        !email.isNullOrEmpty() && !emailValidationRule.isValid(email.toString())

    /**
     * A blank sum passes. Otherwise text that cannot be parsed counts as 0.0 and fails, as do zero
     * and negative values: "abc" and "-5" fail, while "10.5" and "" pass.
     */
    private fun isSumInvalid(smTotal: String): Boolean = smTotal.isNotBlank() && (smTotal.toDoubleOrNull() ?: 0.0) <= 0.0
}
