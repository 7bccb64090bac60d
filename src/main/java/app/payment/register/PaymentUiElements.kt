/*
 * Bundle loaded together for the payment UI: section elements, the active account, balance,
 * contact address and promo events, assembled by PaymentUiZipper.
 */
package app.payment.register

import ru.valledex.lkkcomu.model.pojo.Account
import ru.valledex.lkkcomu.model.pojo.`in`.base.Element
import ru.valledex.lkkcomu.presentation.screen.payment.promo.model.PromoEventUi

data class PaymentUiElements(
    val elements: List<Element>,
    val account: Account,
    val balance: PaymentBalance,
    val address: PaymentAddress,
    val promoEvents: List<PromoEventUi>
)
