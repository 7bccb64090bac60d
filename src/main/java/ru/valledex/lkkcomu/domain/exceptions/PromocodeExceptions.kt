package ru.valledex.lkkcomu.domain.exceptions

/** The server took the promo code as a business case (code 220); the text is shown. */
class PromocodeAcceptedBusinessException(code: String, text: String) : ApiException(code, text)

class PromocodeEmptyResponseException : RuntimeException()

class PromocodeInputEmptyException : RuntimeException()

class PromocodeInputValidationException : RuntimeException()
