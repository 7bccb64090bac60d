package app.base

import ru.valledex.lkkcomu.model.pojo.Account

/** The title of an account's pay button, which the app's flavour words per provider. */
interface ButtonTitleProvider {
    fun paymentButtonTitle(account: Account): String
}
