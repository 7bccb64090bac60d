package ru.valledex.lkkcomu.domain.exceptions

/** The server took the promo code as a business case (code 220); the text is shown. */
class PromocodeAcceptedBusinessException(code: String, text: String) : ApiException(code, text)

class PromocodeEmptyResponseException : RuntimeException()

/** No promocode entered: a validation error, as the promocode check's callers take it. */
class PromocodeInputEmptyException : DataValidationException(null)

/** A promocode that is not 1 to 30 letters or digits: a validation error, as the promocode check's callers take it. */
class PromocodeInputValidationException : DataValidationException(null)
