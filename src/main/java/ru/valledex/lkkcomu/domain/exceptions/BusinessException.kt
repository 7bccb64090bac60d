package ru.valledex.lkkcomu.domain.exceptions

/** kd_result of a successful reply that is not among the accepted result codes. */
class BusinessException(code: String, text: String?) : ApiException(code, text)
