/*
 * Data-layer source for Epr payments: getCheckEprPay fetches the check response for an id, and
 * getPayLink turns PaymentDataEpr into PaymentVData, both as Single.
 */
package app.payment.register

import io.reactivex.Single
import ru.valledex.lkkcomu.data.api.model.response.payment.PaymentVData
import ru.valledex.lkkcomu.data.api.model.response.payment.eprPay.CheckEprPayResponse
import ru.valledex.lkkcomu.data.api.model.response.payment.eprPay.PaymentDataEpr

interface EprPaymentRepo {

    fun getCheckEprPay(id: Int): Single<CheckEprPayResponse>

    fun getPayLink(paymentData: PaymentDataEpr): Single<PaymentVData>
}
