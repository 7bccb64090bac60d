package app.payment

import app.core.base.domain.SessionProvider
import app.payment.register.EprPaymentRepo
import d.j.c.g_2
import g.a.u
import ru.valledex.lkkcomu.data.api.model.response.common.BaseResponse
import ru.valledex.lkkcomu.data.api.model.response.payment.PaymentVData
import ru.valledex.lkkcomu.data.api.model.response.payment.eprPay.CheckEprPayResponse
import ru.valledex.lkkcomu.data.api.model.response.payment.eprPay.PaymentDataEpr
import ru.valledex.lkkcomu.data.api.service.EprPaymentService

class EprPaymentRepositoryImpl(
    private val sessionProvider: SessionProvider,
    private val eprPaymentService: EprPaymentService
) : EprPaymentRepo {

    private val gsonPretty = g_2()
        .f()
        .b()

    // Each call unwraps the response list and takes its first item
    override fun getCheckEprPay(idService: Int): u<CheckEprPayResponse> {
        // An empty response list makes first() throw instead of emitting a value.
        return eprPaymentService.getCheckEprPay(
            contentType = sessionProvider.getSessionToken(),
            idService = idService
        ).d(BaseResponse.fetchResult()).B { it.first() }
    }

    override fun getPaymentVData(paymentData: PaymentDataEpr): u<PaymentVData> {
        // The payment is wrapped in a one-element list, so vdata carries JSON array text with a
        // single entry, not a bare object.
        val paymentDataList = mutableListOf<PaymentDataEpr>()
        paymentDataList.add(paymentData)
        val json = gsonPretty.t(paymentDataList)


        return eprPaymentService.getPayLinkWithEPR(
            contentType = sessionProvider.getSessionToken(),
            vdata = json
        ).d(BaseResponse.fetchResult()).B { it.first() }
    }
}
