/*
 * Reads the payment contact address and requests a payment link through TmbLkkApi, passing the
 * session from sessionProvider and validating each response with checkResponse before mapping it.
 */
package account.remote

import app.account.validation.checkResponse
import app.domain.section.UiMetadataCache
import app.payment.register.PayLink
import app.payment.register.PaymentAddress
import app.payment.register.PaymentRegisterParams
import app.repository.UiSectionRepo
import app.session.SessionProvider
import io.reactivex.Single
import ru.valledex.lkkomu.tmb.data.api.service.TmbLkkApi

class TmbPaymentRepository(
    private val sessionProvider: SessionProvider,
    uiMetadataCachedRepo: UiMetadataCache,
    private val tmbLkkApi: TmbLkkApi
) : UiSectionRepo(uiMetadataCachedRepo) {

    override fun getPayAddress(): Single<PaymentAddress> {
        return tmbLkkApi.getTmbPayAddress(sessionProvider.session).checkResponse()
            .map {
                // Missing data or an empty list yields PaymentAddress with empty email and phone;
                // within an entry, each null field becomes an empty string on its own.
                it.data?.firstOrNull()?.let {
                    PaymentAddress(
                        email = it.nmEmail.orEmpty(),
                        phone = it.nnPhone.orEmpty()
                    )
                } ?: PaymentAddress("", "")
            }
    }

    override fun getTmbPayment(
        kdId: Int,
        kdProvider: String,
        params: PaymentRegisterParams
    ): Single<PayLink> =
        (
            tmbLkkApi.tmbPayment(
                sessionProvider.session,
                kdId.toString(),
                kdProvider,
                params.smTotal,
                params.email,
                params.phone
            )
        ).checkResponse().map {
            // Without a first entry or its payLinkMes, the PayLink holds an empty string.
            PayLink(it.data?.firstOrNull()?.payLinkMes.orEmpty())
        }

}
