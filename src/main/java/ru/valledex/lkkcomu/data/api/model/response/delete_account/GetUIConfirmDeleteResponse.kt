/*
 * Gson fills kdResult and nmResult from the JSON keys kd_result and nm_result; a missing kd_result
 * leaves kdResult null.
 */
package ru.valledex.lkkcomu.data.api.model.response.delete_account

import com.google.gson.annotations.SerializedName

data class GetUIConfirmDeleteResponse(
    @SerializedName("kd_result")
    val kdResult: Int? = null,
    @SerializedName("nm_result")
    val nmResult: String
)
