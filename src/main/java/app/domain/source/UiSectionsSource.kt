package app.domain.source

import app.payment.register.PayLink
import app.payment.register.PaymentAddress
import app.payment.register.PaymentRegisterParams
import io.reactivex.Single
import ru.valledex.lkkcomu.model.pojo.`in`.base.Element

/** The payment screen's data: its section elements, the receipt address and the payment registration. */
interface UiSectionsSource {

    fun getSectionElements(kdSection: Int): Single<List<Element>>

    /** The e-mail and phone the receipt goes to. */
    fun getPayAddress(): Single<PaymentAddress>

    /** Registers the payment of the account [kdId] and gives the bank's page for it. */
    fun getTmbPayment(kdId: Int, kdProvider: String, params: PaymentRegisterParams): Single<PayLink>
}
