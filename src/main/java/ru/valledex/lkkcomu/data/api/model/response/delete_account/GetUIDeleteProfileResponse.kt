/*
 * Gson maps the keys kd_result and nm_result onto these two properties, with kdResult nullable.
 */
package ru.valledex.lkkcomu.data.api.model.response.delete_account

import com.google.gson.annotations.SerializedName

data class GetUIDeleteProfileResponse(
    @SerializedName("kd_result")
    val kdResult: Int? = null,
    @SerializedName("nm_result")
    val nmResult: String
)
