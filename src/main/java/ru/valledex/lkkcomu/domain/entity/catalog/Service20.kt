package ru.valledex.lkkcomu.domain.entity.catalog

import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import ru.valledex.lkkcomu.data.api.model.response.catalog.PaymentMethodId

/**
 * A service of the services-2.0 catalog: its price (or price kind), promotion and the ways to pay.
 */
@Parcelize
data class Service20(
    val title: String,
    val description: String,
    val nmAbbr: String,
    val price: Double,
    val kdTpPriceType: Int,
    val nmTpPriceType: String?,
    val uuidPriceListRow: String?,
    val imageUrl: String?,
    val defaultImageUrl: String?,
    val paymentMethodIds: List<PaymentMethodId>,
    val pricePromo: Double?,
    val nmPromo: String,
    val percent: Boolean?,
    val discount: Double?,
    val presentDescription: List<String>
) : Parcelable
