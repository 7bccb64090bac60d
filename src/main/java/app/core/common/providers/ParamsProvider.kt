package app.core.common.providers

import android.content.Context
import app.R
import ru.valledex.lkkcomu.model.pojo.`in`.Account

/** Texts of the balance details screen that depend on the account. */
class ParamsProvider(private val context: Context) {

    /** The title of the button that opens the payment of the account. */
    fun getTitle(account: Account?): String = context.getString(R.string.balance_details_pay)
}
