package app.domain

import app.base.ButtonTitleProvider
import ru.valledex.lkkcomu.model.pojo.`in`.Account

/** What the account page's balance block shows per provider: the pay button's title. */
class BalanceParamsProvider(private val titleProvider: ButtonTitleProvider) {

    fun getPaymentTitle(account: Account): String = titleProvider.paymentButtonTitle(account)
}
