package ru.valledex.lkkcomu.data.api.model.response.catalog

import com.google.gson.annotations.SerializedName

/** A service of the services-2.0 catalog: its price-list row, price, promotion, gifts and the ways to pay. */
class Service20Response(
    @SerializedName("id_price_list_row") val idPriceListRow: String?,
    @SerializedName("nm_service") val nmService: String?,
    @SerializedName("nm_description") val nmDescription: String?,
    @SerializedName("nm_abbr") val nmAbbr: String?,
    @SerializedName("sm_price") val smPrice: Double?,
    @SerializedName("kd_tp_price") val kdTpPrice: Int?,
    @SerializedName("nm_tp_price") val nmTpPrice: String?,
    @SerializedName("nm_link_photo") val nmLinkPhoto: String?,
    @SerializedName("nm_link_photo_default") val nmLinkPhotoDefault: String?,
    @SerializedName("payment_method_ids") val paymentMethodIds: List<PaymentMethodId>?,
    @SerializedName("sm_price_promo") val smPricePromo: Double?,
    @SerializedName("vl_promo") val vlPromo: List<VlPromoResponse>?,
    @SerializedName("vl_present") val vlPresent: List<VlPresentResponse>?
)
