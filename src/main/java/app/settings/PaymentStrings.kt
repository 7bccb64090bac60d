package app.settings

/** The payment screen's texts. The validator's names give the matching messages. */
interface PaymentStrings {
    fun getEmailInvalid(): String

    fun getValueErrorMessage(): String

    fun getPhoneInvalid(): String

    fun getPaymentHint(): String

    fun getPaymentLabel(): String

    fun emptyPhoneError(): String = getPhoneInvalid()

    fun emptyEmailError(): String = getEmailInvalid()

    fun invalidPhoneError(): String = getPhoneInvalid()

    fun invalidEmailError(): String = getEmailInvalid()

    fun invalidSumError(): String = getValueErrorMessage()
}
