package ru.valledex.lkkcomu.domain.exceptions

import java.io.IOException
import ru.valledex.lkkcomu.model.pojo.`in`.base.Example

/**
 * An error reported by the backend: its code (err_code or kd_result) and text. An IOException, so
 * the response interceptor may throw it from inside the HTTP call.
 */
open class ApiException(
    val errorCode: String? = null,
    val errorText: String? = null
) : IOException(errorText) {

    constructor(example: Example) : this(example.errCode, example.errText)

    val code: String?
        get() = errorCode

    fun code(): String? = errorCode

    val errorMessage: String?
        get() = errorText

    /** With code 302 (forced update) the text tells the user to update the app. */
    val updateUrl: String?
        get() = errorText
}
