/*
 * Turns payment redirect URLs seen by the web page into navigation back to the accounts screen,
 * building on RankingViewModel. resolveProvider picks a provider from markers in the URL.
 * handleRedirectUrl then reads that provider's query parameters, removes the stored payment link
 * and routes to AccountsScreen with a PaymentRedirect.
 */
package app.payment.epr

import android.net.Uri
import app.account.view.AccountView
import app.auth.prefs.AuthPrefs
import app.auth.rate.RatePrompt
import app.core.events.AccountsScreen
import app.ext.logError
import app.ranking.web.RankingViewModel
import ru.valledex.lkkcomu.domain.entity.common.Provider
import ru.valledex.lkkcomu.domain.entity.common.Provider.ALL_EPR
import ru.valledex.lkkcomu.domain.entity.common.Provider.TMB_F
import ru.valledex.lkkcomu.domain.entity.common.Provider.TMB_S
import ru.valledex.lkkcomu.domain.interactor.payment.PaymentRedirect
import java.net.MalformedURLException

class RedirectViewModel(
        rankingName: String?, rankingRepo: RatePrompt,
        private val appPrefsManager: AuthPrefs,
        private val router: AccountView
) : RankingViewModel(rankingName, rankingRepo, appPrefsManager, router) {

    fun resolveProvider(url: String?): Provider? {
        return when {
            // The checks run in this order and the first match wins; a null URL matches none and
            // yields null.
            url?.contains("tmbapp://back_url_epr") == true -> ALL_EPR
            url?.contains("back_url_s") == true -> TMB_S
            url?.contains("back_url_f") == true -> TMB_F
            else -> null
        }
    }

    override fun handleRedirectUrl(url: String?): Boolean {
        try {
            // Unmatched URLs return false without touching prefs or the router.
            val provider = resolveProvider(url) ?: return false

            val uri = Uri.parse(url)
            val params = hashMapOf<String, String>()
            val idPayment: String?
            val act: String?

            if (provider == ALL_EPR) {
                val idPaymentGroup = uri.getQueryParameter("id_payment_group")
                // For EPR a payment group takes precedence. With id_payment_group=7 the params
                // hold only that group and idPayment is null; without a group, id_payment is
                // stored, as an empty string when absent.
                if (idPaymentGroup != null) {
                    params["id_payment_group"] = idPaymentGroup
                    idPayment = null
                } else {
                    idPayment = uri.getQueryParameter("id_payment")
                    params["id_payment"] = idPayment.orEmpty()
                }
                act = uri.getQueryParameter("act")
            } else {
                // Other providers pass idPayment alone, with empty params and a null act.
                idPayment = uri.getQueryParameter("id_payment")
                act = null
            }
            appPrefsManager.removePaymentLink()
            router.navigateTo(AccountsScreen(PaymentRedirect(idPayment, provider, act, params)))
            return true
        } catch (e: MalformedURLException) {
            e.logError()
            return false
        }
    }
}
