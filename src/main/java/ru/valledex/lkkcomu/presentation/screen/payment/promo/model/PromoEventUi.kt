package ru.valledex.lkkcomu.presentation.screen.payment.promo.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import kotlinx.parcelize.RawValue
import ru.valledex.lkkcomu.model.pojo.`in`.base.Element

/**
 * A payment promo campaign as the pay screens show it: a Mir card campaign, offered in a dialog
 * before paying, or an alternative one listed on the payment screen.
 */
sealed class PromoEventUi : Parcelable {
    /** The campaign id the server takes back when the user joins it. */
    abstract val id: String

    @Parcelize
    data class Mir(
        override val id: String,
        val title: String,
        val description: String,
        /** The payment section's elements; the campaign's link is in element 713. */
        val elements: @RawValue List<Element>,
        /** Opens the campaign's link on the payment screen. */
        val showWeb: Boolean,
        val confirmed: Boolean = false
    ) : PromoEventUi()

    @Parcelize
    data class Alt(
        override val id: String,
        val title: String,
        val description: String
    ) : PromoEventUi()
}
