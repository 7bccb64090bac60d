/*
 * Domain contract for the Epr payment flow: checking a payment by id, turning PaymentDataEpr into
 * PaymentVData, and finding one UI element of a section, each delivered once as a Single.
 */
package app.payment.register

import io.reactivex.Single
import ru.valledex.lkkcomu.data.api.model.response.payment.PaymentVData
import ru.valledex.lkkcomu.data.api.model.response.payment.eprPay.CheckEprPayResponse
import ru.valledex.lkkcomu.data.api.model.response.payment.eprPay.PaymentDataEpr
import ru.valledex.lkkcomu.model.pojo.`in`.base.Element

interface EprPaymentInteractor {
    fun getCheckEprPay(id: Int): Single<CheckEprPayResponse>

    fun getPaymentVData(paymentData: PaymentDataEpr): Single<PaymentVData>

    /**
     * Элемент первого блока данных секции с заданным kdElement
     */
    fun getKdElement(sectionId: Int, kdElement: Int): Single<Element>
}
