/*
 * Carries what one service order needs across a bundle as a Parcelable: provider, service and
 * account identifiers, display and price fields, address, optional price-row id and image, payment
 * methods, the full Service20 and a promocode.
 */
package ru.valledex.lkkcomu.presentation.screen.catalog.order

import android.os.Parcelable

import kotlinx.parcelize.Parcelize

import ru.valledex.lkkcomu.data.api.model.response.catalog.PaymentMethodId
import ru.valledex.lkkcomu.domain.entity.catalog.Service20

@Parcelize
data class OrderService20Args(
    val kdProvider: Long,
    val idService: String,
    val nnLs: String,
    val nmAbbr: String,
    val description: String,
    val title: String,
    val price: Double,
    val kdTpPriceType: Int,
    val nmTpPriceType: String?,
    val address: String,
    val uuidPriceListRow: String?,
    val imageUrl: String?,
    val paymentMethodIds: List<PaymentMethodId>,
    val service20: Service20,
    val promocode: String
) : Parcelable
