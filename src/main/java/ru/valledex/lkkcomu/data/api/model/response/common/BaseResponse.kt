/*
 * Wraps an API reply's success flag, payload, error code and error text, and turns it into an Rx
 * Single via handleError, which fetchResult applies through flatMap.
 */
package ru.valledex.lkkcomu.data.api.model.response.common

import com.google.gson.annotations.SerializedName

import io.reactivex.Single
import io.reactivex.SingleTransformer

class BaseResponse<T> (
    @SerializedName("success")
    val status: Boolean,
    @SerializedName("data")
    val data: T?,
    @SerializedName("err_code")
    val errorCode: Int?,
    @SerializedName("err_text")
    val errorText: String?
) {
    fun handleError(): Single<T> {
        return when {
            status && data != null -> Single.just(data)
            // Success without data, or failure without text, falls through to
            // WrongExceptionResponse; failure text gives, for example, "5: Not found".
            errorText != null -> Single.error(Exception("$errorCode: $errorText"))
            else -> Single.error(WrongExceptionResponse())
        }
    }

    companion object {
        fun <T> fetchResult(): SingleTransformer<BaseResponse<T>, T> = SingleTransformer {
            it.flatMap { response -> response.handleError() }
        }
    }
}
