/*
 * Loads the payment screen data by zipping four sources and registers payments after validation.
 * getPaymentUiElements waits for the section elements, the active account, the contact address and
 * the optional promo events, and then PaymentUiZipper derives the balance and maps the promos. An
 * error from any source fails the whole Single. registerPayment runs validation first and only
 * then reads the account and asks UiSectionsSource for the payment link.
 */
package app.payment.register

import app.auth.AccountRepository
import app.core.Optional
import app.payment.promo.mapper.PromoEventUiMapper
import app.payment.promo.data.PromoEventsDataSource
import app.domain.source.UiSectionsSource
import app.core.toOptional
import ru.valledex.lkkcomu.data.api.model.response.payment.promo.PromoEventsResponse as PromoEvent
import io.reactivex.Single
import io.reactivex.functions.Function4
import io.reactivex.schedulers.Schedulers
import ru.valledex.lkkcomu.model.pojo.Account
import ru.valledex.lkkcomu.model.pojo.`in`.base.Element
import kotlin.math.abs

class PaymentUiInteractorImpl(
    private val hintProvider: HintProvider,
    private val paymentRepository: UiSectionsSource,
    private val userAccountRepo: AccountRepository,
    private val paymentRegisterValidationUseCase: PaymentRegisterValidation,
    private val promoEventsInteractor: PromoEventsDataSource
) : PaymentUiInteractor {

    override fun getPaymentUiElements(): Single<PaymentUiElements> {
        return Single.zip(
            paymentRepository.getSectionElements(hintProvider.getHintCount()),
            userAccountRepo.accountToActSingle,
            paymentRepository.getPayAddress(),
            getPromoEvents(),
            PaymentUiZipper<List<Element>, Account, PaymentAddress, Optional<List<PromoEvent>>, PaymentUiElements>()
        ).subscribeOn(Schedulers.io())
    }

    /**
     * When hintProvider is disabled, no promo request is made and the zip receives an empty
     * Optional. accountToAct is read eagerly here, when getPaymentUiElements builds the zip, not
     * on subscription.
     */
    private fun getPromoEvents(): Single<Optional<List<PromoEvent>>> =
        if (hintProvider.isEnabled()) {
            promoEventsInteractor.getArchivedPromoEvents(serviceId = userAccountRepo.accountToAct.idService)
                .toOptional()
        } else {
            Single.just(Optional.empty())
        }

    /**
     * The generic parameters only satisfy Function4's signature. apply casts each argument to its
     * real type, so the sources must keep the order used in getPaymentUiElements.
     */
    class PaymentUiZipper<T1 : Any, T2 : Any, T3 : Any, T4 : Any, R : Any> : Function4<T1, T2, T3, T4, R> {
        override fun apply(t1: T1, t2: T2, t3: T3, t4: T4): R {
            t1 as List<Element>
            t2 as Account
            t3 as PaymentAddress
            t4 as Optional<List<PromoEvent>>

            // Only a negative account balance is shown, as its absolute value; zero or positive
            // gives 0.0. Example: -125.5f becomes 125.5 with text "125.5", and 40f becomes 0.0.
            val balanceAsDouble = if (t2.balance < 0.0f) abs(t2.balance.toDouble()) else 0.0
            return PaymentUiElements(
                t1,
                t2,
                PaymentBalance(balance = balanceAsDouble.toString(), balanceRaw = balanceAsDouble),
                t3,
                promoEvents = PromoEventUiMapper().toPromoEventUiList(
                    PromoEventUiMapper.PromoType.ALT,
                    t4.orNull(),
                    t1
                )
            ) as R
        }
    }

    /**
     * Validation gates the chain: a DataValidationException ends it before the account is read or
     * the payment is requested.
     */
    override fun registerPayment(params: PaymentRegisterParams): Single<PayLink> =
        paymentRegisterValidationUseCase
            .validate(params)
            .subscribeOn(Schedulers.io())
            .andThen(userAccountRepo.accountToActSingle)
            .flatMap { account ->
                paymentRepository.getTmbPayment(
                    userAccountRepo.accountToAct.idService,
                    account.kdProvider.toString(),
                    params
                )
            }
}
