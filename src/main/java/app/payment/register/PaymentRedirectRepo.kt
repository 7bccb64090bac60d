/*
 * Resolves a PaymentRedirect to a redirect URL string, delivered once as a Single.
 */
package app.payment.register

import io.reactivex.Single
import ru.valledex.lkkcomu.domain.interactor.payment.PaymentRedirect

interface PaymentRedirectRepo {
    fun getPaymentRedirectUrl(redirect: PaymentRedirect): Single<String>
}
