/*
 * Contract for loading payment UI data and for registering a payment into a PayLink.
 */
package app.payment.register

import io.reactivex.Single

interface PaymentUiInteractor {
    fun getPaymentUiElements(): Single<PaymentUiElements>
    fun registerPayment(params: PaymentRegisterParams): Single<PayLink>
}
