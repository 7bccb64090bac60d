/*
 * Formats a balance as display text, keeping or dropping its sign depending on the ChannelMode.
 */
package app.accounts.serviceicon

import android.content.Context
import q.b.b.a0.format.ChannelMode
import app.util.ValueFormatter

class BalanceFormatter(
    val balance: Double,
) {

    fun formatBalance(uiSrcFormat: ChannelMode, context: Context): String =
        when (uiSrcFormat) {
            // These five modes keep the sign, while NEG_RED_POS_GREEN_WOABS and any unlisted mode
            // format without it.
            ChannelMode.ABS_RED, ChannelMode.ABS_GREEN, ChannelMode.NEG_GREEN_POS_RED, ChannelMode.NEG_GREEN_POS_RED_WOZERO, ChannelMode.NEG_RED_POS_GREEN -> ValueFormatter.formatValue(balance, context)
            ChannelMode.NEG_RED_POS_GREEN_WOABS -> ValueFormatter.formatValueWithoutSign(balance, context)
            else -> ValueFormatter.formatValueWithoutSign(balance, context)
        }
}
