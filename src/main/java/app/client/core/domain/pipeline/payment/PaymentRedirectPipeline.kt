package app.client.core.domain.pipeline.payment

import app.client.core.domain.pipeline.PendingEventPipeline
import ru.valledex.lkkcomu.domain.interactor.payment.PaymentRedirect

/** Return from the bank's payment page (mesapp://...paystatus?id_payment=...). */
class PaymentRedirectPipeline : PendingEventPipeline<PaymentRedirect>("payment_redirect")
