/*
 * Implements the Epr payment contract by passing the check and pay-link calls to EprPaymentRepo,
 * subscribed on Schedulers.io(), and by answering element lookups from the section Example in
 * UiMetadataCache through ElementFinder.
 */
package app.payment.register

import app.domain.section.UiMetadataCache
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import ru.valledex.lkkcomu.data.api.model.response.payment.PaymentVData
import ru.valledex.lkkcomu.data.api.model.response.payment.eprPay.CheckEprPayResponse
import ru.valledex.lkkcomu.data.api.model.response.payment.eprPay.PaymentDataEpr
import ru.valledex.lkkcomu.model.pojo.`in`.base.Element
import ru.valledex.lkkcomu.model.pojo.`in`.base.Example

class EprPaymentInteractorImpl(
    private val eprPaymentRepo: EprPaymentRepo,
    private val uiMetadataCachedRepo: UiMetadataCache
) : EprPaymentInteractor {

    override fun getCheckEprPay(id: Int): Single<CheckEprPayResponse> {
        return eprPaymentRepo.getCheckEprPay(id).subscribeOn(Schedulers.io())
    }

    override fun getPaymentVData(paymentData: PaymentDataEpr): Single<PaymentVData> {
        return eprPaymentRepo.getPayLink(paymentData).subscribeOn(Schedulers.io())
    }

    override fun getKdElement(sectionId: Int, kdElement: Int): Single<Element> {
        // No subscribeOn is added here, so the lookup runs wherever getExample or the subscriber
        // puts it. When ElementFinder returns null, RxJava 2's map emits a NullPointerException as
        // onError instead of a value.
        return uiMetadataCachedRepo.getExample(sectionId).map(ElementFinder(kdElement))
    }

    /**
     * Searches only the first data block and returns its first element whose kdElement equals the
     * target, or null when data is null or empty or nothing matches. Example: blocks [[3,7],[7]]
     * with kdElement 7 yield the 7 from the first block.
     */
    class ElementFinder(private val kdElement: Int) : Function1<Example, Element?> {
        override fun invoke(sectionElement: Example): Element? {
            return sectionElement.data?.firstOrNull()?.elements.orEmpty()
                .firstOrNull {
                    it.kdElement == kdElement
                }
        }
    }
}
