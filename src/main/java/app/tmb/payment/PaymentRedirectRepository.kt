/*
 * Turns a PaymentRedirect into a redirect URL string. It chooses a service call by provider,
 * unwraps the BaseResponse with fetchResult, and maps the first result entry to the URL. An empty
 * result becomes an error.
 */
package app.tmb.payment

import app.payment.register.PaymentRedirectRepo
import app.base.SessionProvider
import app.base.logError
import io.reactivex.Single
import ru.valledex.lkkcomu.data.api.model.response.common.BaseResponse
import ru.valledex.lkkcomu.domain.entity.common.Provider
import ru.valledex.lkkcomu.domain.exceptions.ApiException
import ru.valledex.lkkcomu.domain.interactor.payment.PaymentRedirect
import ru.valledex.lkkomu.sar.data.api.service.TmbPaymentRedirectService

class PaymentRedirectRepository(
    private val redirectService: TmbPaymentRedirectService,
    private val sessionProvider: SessionProvider
) : PaymentRedirectRepo {

    override fun getPaymentRedirectUrl(paymentRedirect: PaymentRedirect): Single<String> {
        var provider = Provider.NONE
        // defer postpones the when block until subscription, so the session is read each time the
        // Single is subscribed rather than when this method is called.
        return Single.defer {
            when (paymentRedirect.provider) {
                Provider.TMB_S -> {
                    redirectService.ufaBackUrlS(sessionProvider.session)
                }
                Provider.TMB_F -> {
                    redirectService.ufaBackUrlF(sessionProvider.session)
                }
                // A null action is sent as an empty string, and a null paramsMap is sent as an
                // empty map, so the service call always gets non-null arguments.
                Provider.ALL_EPR -> {
                    provider = Provider.ALL_EPR
                    val map = paymentRedirect.paramsMap
                    redirectService.getSetEprPayStatus(
                        sessionProvider.session,
                        paymentRedirect.action.orEmpty(),
                        map ?: hashMapOf()
                    )
                }
                // Unsupported providers never emit
                else -> Single.never()
            }
        }
        .compose(BaseResponse.fetchResult())
        .flatMap { response ->
            val postfixUrl = response.firstOrNull()
            // An empty result list fails the Single with ApiException code "100" after logging the
            // provider.
            if (postfixUrl != null) {
                val url = StringBuilder()
                // If nmResult is null, the Single emits an empty string instead of failing. A
                // value "abc" becomes "abc\n". For ALL_EPR, an empty nmResult stays "" instead of
                // "\n".
                postfixUrl.nmResult?.let {
                    if (paymentRedirect.provider == Provider.ALL_EPR) {
                        if (it.isNotEmpty()) url.append("$it\n") else url.append("")
                    } else {
                        url.append("$it\n")
                    }
                }
                Single.just(url.toString())
            } else {
                logError("Wrong ${paymentRedirect.provider} payment redirect link")
                Single.error<String>(ApiException("100", "Empty redirect url"))
            }
        }
    }

    companion object

}
