package ru.valledex.lkkcomu.data.api.model.response.catalog

import com.google.gson.annotations.SerializedName

/** A service the user ordered. */
class OrderedServiceResponse(
    @SerializedName("nm_services") val nmServices: String?,
    @SerializedName("sm_total") val smTotal: Double,
    @SerializedName("nm_status") val nmStatus: String?,
    @SerializedName("id_task") val idTask: String?,
    @SerializedName("nn_account") val nnAccount: String?,
    @SerializedName("dt_create") val dtCreate: String,
    @SerializedName("nm_pay_link") val nmPayLink: String?,
    @SerializedName("pr_pay") val prPay: Boolean
)
