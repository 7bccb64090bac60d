package ru.valledex.lkkcomu.presentation.screen.catalog.order

import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import ru.valledex.lkkcomu.domain.entity.catalog.PaymentType

/**
 * The service being ordered and the account it is ordered for, as the order screen gets them.
 */
@Parcelize
data class OrderServiceArgs(
    val accountNumber: String,
    val kdProvider: Long?,
    val idService: String,
    val title: String,
    val price: Double,
    val kdPaidService: Long?,
    val kdTpPriceList: Long?,
    val dtPriceList: String?,
    val nmPriceList: String?,
    val nmPriceListCode: String?,
    val prLs: Boolean?,
    val paymentTypes: List<PaymentType>,
    val kdRegion: Long?,
    val idCrmPaidService: String?
) : Parcelable {
    val serviceName: String get() = title
    val amount: Double get() = price

    /** The account's service id that the contact data are read by. */
    val accountId: String get() = idService

    /** The ordered service, counted for the rating prompt. */
    val rankingId: Long? get() = kdPaidService
}
