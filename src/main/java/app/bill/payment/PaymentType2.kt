/*
 * Enumerates the payment methods offered, each pairing a string resource for its title with a
 * drawable resource for its icon, which PaymentTypeAdapter reads through the two getters.
 */
package app.bill.payment

import app.resources.DrawableResources
import app.resources.StringIds

enum class PaymentType2(
    private val titleRes: Int,
    private val iconRes: Int
) {

    BANK(StringIds.paymentTypeBank,
        DrawableResources.bankIcon),

    GOOGLE_PAY(StringIds.paymentTypeGooglePay,
        DrawableResources.googlePayIcon);



    fun getIconRes(): Int {
        return iconRes
    }

    fun getTitleRes(): Int {
        return titleRes
    }
}
