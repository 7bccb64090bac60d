/*
 * Submits MES counter readings in two steps: first the value, then the counter itself unless the
 * server asks for agreement the user has not given. A counter whose vlT1 does not parse fails
 * early with a validation error tagged MES_EMPTY_TRANSACTION.
 */
package app.counter

import app.account.validation.ValidationStep
import app.core.Converter
import app.settings.CountersResources
import app.ext.parseCommaFloat

import io.reactivex.Single

import ru.valledex.lkkcomu.domain.exceptions.DataValidationException

class CounterMesTransmissionUseCase(
    private val countersRepo: CounterRepository,
    private val countersResources: CountersResources,
) : Converter<CounterMesTransmissionParams, Single<out CounterTransmissionResult>> {
    override fun convert(
        params: CounterMesTransmissionParams
    ): Single<CounterTransmissionResult> =
        params.item.let { counter ->
            if (counter.vlT1?.parseCommaFloat() != null) {
                countersRepo.submitMesCounterValue(counter = counter).flatMap {
                    // E.g. the value step returns MesChargeNeedToAgree and isAgreed is false: that
                    // result is emitted so the caller can ask the user; with isAgreed true, or
                    // with any other result, submitMesCounter runs.
                    if (params.isAgreed || it !is MesChargeNeedToAgree) {
                        countersRepo.submitMesCounter(counter)
                    } else Single.just(it)
                }
            } else {
                Single.error(createEmptyTransactionError())
            }
        }

    fun createEmptyTransactionError(): DataValidationException =
        DataValidationException(
            text = countersResources.getEmptyTransactionMessage(),
            step = ValidationStep.MES_EMPTY_TRANSACTION
        )
}
