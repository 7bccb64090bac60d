/*
 * Chooses the payment button title from the account's kdProvider. Only provider code 11 has a
 * title string. Any other code throws NotImplementedError, so callers may pass only accounts with
 * that code.
 */
package app.tmb.resources

import android.content.Context
import app.base.ButtonTitleProvider
import app.ext.getStringRes
import ru.valledex.lkcomu_tmb.R
import ru.valledex.lkkcomu.model.pojo.Account

class PaymentButtonTitleProvider(private val context: Context) : ButtonTitleProvider {
    override fun paymentButtonTitle(account: Account): String {
        return when (account.kdProvider) {
            11 -> context.getStringRes(R.string.pay_without_commision)
            else -> throw NotImplementedError("Payment button title not implemented for ${account.kdProvider} provider ")
        }
    }
}
