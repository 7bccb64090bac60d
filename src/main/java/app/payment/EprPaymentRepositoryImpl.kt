/*
 * Fetches the getCheckEprPay result and a payment link for a service, passing the current session
 * token to EprPaymentService and keeping the first item of each unwrapped reply.
 */
package app.payment

import app.core.base.domain.SessionProvider
import app.payment.register.EprPaymentRepo
import com.google.gson.GsonBuilder
import io.reactivex.Single
import ru.valledex.lkkcomu.data.api.model.response.common.BaseResponse
import ru.valledex.lkkcomu.data.api.model.response.payment.PaymentVData
import ru.valledex.lkkcomu.data.api.model.response.payment.eprPay.CheckEprPayResponse
import ru.valledex.lkkcomu.data.api.model.response.payment.eprPay.PaymentDataEpr
import ru.valledex.lkkcomu.data.api.service.EprPaymentService

class EprPaymentRepositoryImpl(
    private val sessionProvider: SessionProvider,
    private val eprPaymentService: EprPaymentService
) : EprPaymentRepo {

    /**
     * Pretty printing puts line breaks and indentation into the JSON sent as paymentData.
     */
    private val gsonPretty = GsonBuilder()
        .setPrettyPrinting()
        .create()

    // Each call unwraps the response list and takes its first item
    override fun getCheckEprPay(idService: Int): Single<CheckEprPayResponse> {
        return eprPaymentService.getCheckEprPay(
            session = sessionProvider.getSessionToken(),
            idService = idService
        ).compose(BaseResponse.fetchResult()).map { it.first() }
    }

    override fun getPayLink(paymentData: PaymentDataEpr): Single<PaymentVData> {
        // The single payment is wrapped in a one-element list, so the JSON sent is an array
        // holding one object.
        val paymentDataList = mutableListOf<PaymentDataEpr>()
        paymentDataList.add(paymentData)
        val json = gsonPretty.toJson(paymentDataList)


        // An empty unwrapped reply makes first() throw, so the Single fails.
        return eprPaymentService.getPayLinkWithEPR(
            session = sessionProvider.getSessionToken(),
            paymentData = json
        ).compose(BaseResponse.fetchResult()).map { it.first() }
    }
}
