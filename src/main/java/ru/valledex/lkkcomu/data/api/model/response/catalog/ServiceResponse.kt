package ru.valledex.lkkcomu.data.api.model.response.catalog

import com.google.gson.annotations.SerializedName

/** A paid service with its price-list data. */
class ServiceResponse(
    @SerializedName("nm_paid_service") val nmPaidService: String,
    @SerializedName("sm_price") val smPrice: Double?,
    @SerializedName("vl_banner") val vlBanner: String?,
    @SerializedName("nm_desc") val nmDesc: String?,
    @SerializedName("pr_price") val prPrice: Int?,
    @SerializedName("kd_paid_service") val kdPaidService: Long?,
    @SerializedName("kd_tp_price_list") val kdTpPriceList: Long?,
    @SerializedName("nm_price_list_code") val nmPriceListCode: String?,
    @SerializedName("pr_ls") val prLs: Boolean?,
    @SerializedName("dt_price_list") val dtPriceList: String?,
    @SerializedName("nm_price_list") val nmPriceList: String?,
    @SerializedName("id_crm_paid_service") val idCrmPaidService: String?,
    @SerializedName("payment_types") val paymentTypes: List<PaymentTypeResponse>,
    @SerializedName("kd_region") val kdRegion: Long?,
    @SerializedName("kd_provider") val kdProvider: Long?
)
