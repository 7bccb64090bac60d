package ru.valledex.lkkcomu.data.api.model.response.contracts_dordatix

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Ответ SendFilePower: код и текст результата.
 */
data class SendFilePowerResponse(
    @Expose
    @SerializedName("kd_result")
    val kdResult: Int? = null,
    @Expose
    @SerializedName("nm_result")
    val nmResult: String? = null
)
