package ru.valledex.lkkcomu.domain.entity.catalog

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/** A way to pay for a service. */
@Parcelize
data class PaymentType(
    val kdPaymentType: Long?,
    val nmPaymentType: String?
) : Parcelable {
    val id: Long? get() = kdPaymentType
    val title: String get() = nmPaymentType.orEmpty()
}
