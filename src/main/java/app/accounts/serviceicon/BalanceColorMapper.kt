/*
 * Picks a red or green color resource for a balance according to the given ChannelMode.
 */
package app.accounts.serviceicon

import app.ColorResources
import q.b.b.a0.format.ChannelMode

class BalanceColorMapper(
    val balance: Float,
) {
    fun getBalanceColor(uiSrcFormat: ChannelMode): Int =
        when (uiSrcFormat) {
            ChannelMode.ABS_RED -> ColorResources.red
            ChannelMode.ABS_GREEN -> ColorResources.green
            // Zero counts as red here, while the WOZERO variant below treats zero as green. For
            // example, a balance of 0.0 gives red here and green there.
            ChannelMode.NEG_GREEN_POS_RED -> if (balance >= 0.0) ColorResources.red
                                             else ColorResources.green
            ChannelMode.NEG_GREEN_POS_RED_WOZERO -> if (balance > 0.0) ColorResources.red
                                                    else ColorResources.green
            // Only negative balances are red, and zero or positive are green.
            ChannelMode.NEG_RED_POS_GREEN, ChannelMode.NEG_RED_POS_GREEN_WOABS -> if (balance < 0.0) ColorResources.red
                                                                                  else ColorResources.green
            else -> ColorResources.green
        }
}
