package ru.valledex.lkkcomu.model.pojo.`in`.payment

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Ответ на возврат из банка: в nm_result окончание адреса, по которому продолжается оплата.
 */
data class SimplePaymentRedirectResponse(
    @Expose
    @SerializedName("nm_result")
    val nmResult: String? = null
)
