package ru.valledex.lkkcomu.data.api.model.response.contract

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Баланс договора.
 */
data class GetContractBalanceResponse(
    @Expose
    @SerializedName("sm_balance")
    val balance: Double? = null
)
