/*
 * Converter contract that maps registration params to a Completable, which either completes or
 * fails.
 */
package app.payment.register

import app.client.core.domain.Converter
import io.reactivex.Completable

interface PaymentRegisterValidation : Converter<PaymentRegisterParams, Completable>
