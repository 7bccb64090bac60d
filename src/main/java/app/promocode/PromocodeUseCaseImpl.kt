/*
 * Validates promo code input and loads the services a promo code unlocks through CatalogApi.
 * getServices20 first fetches a filter list for the code, then the services for that filter, and
 * fails with PromocodeEmptyResponseException if either list is empty. A single error handler maps
 * API error code "220" to PromocodeAcceptedBusinessException, passes other API errors through
 * unchanged, and logs any other error before re-emitting it.
 */
package app.promocode

import app.catalog.api.CatalogApi
import app.ext.logError
import io.reactivex.Completable
import io.reactivex.CompletableSource
import io.reactivex.Single
import ru.valledex.lkkcomu.domain.entity.catalog.Service20
import ru.valledex.lkkcomu.domain.exceptions.ApiException
import ru.valledex.lkkcomu.domain.exceptions.PromocodeAcceptedBusinessException
import ru.valledex.lkkcomu.domain.exceptions.PromocodeEmptyResponseException
import ru.valledex.lkkcomu.domain.exceptions.PromocodeInputEmptyException
import ru.valledex.lkkcomu.domain.exceptions.PromocodeInputValidationException

class PromocodeUseCaseImpl(
    private val catalogRepository: CatalogApi
) : ServiceSource {

    companion object {
        /**
         * Because the check uses matches, the whole input must be one to thirty Cyrillic or Latin
         * letters or digits. "ABC123" passes, but "AB-12" or a 31-character code does not.
         */
        private val promocodePattern = Regex("^[а-яА-Яa-zA-Z0-9]{1,30}")
    }

    override fun syncCompletable(promocode: String): Completable =
        Completable.defer { validatePromocodeInput(promocode) }

    override fun getServices20(promocode: String): Single<List<Service20>> =
        catalogRepository.getPromocodeFilterList(promocode)
            .flatMap {
                when {
                    it.isEmpty() -> Single.error(PromocodeEmptyResponseException())
                    else -> {
                        // Blocks the thread running this flatMap until the services call returns.
                        val services = catalogRepository.getServicesByPromocodeFilter(it).blockingGet()
                        when {
                            services.isEmpty() -> Single.error(PromocodeEmptyResponseException())
                            else -> Single.just(services)
                        }
                    }
                }
            }.onErrorResumeNext {
                when (it) {
                    is ApiException -> when (it.errorCode) {
                        // Server reports that the promocode was accepted as a business case
                        "220" -> Single.error(
                            PromocodeAcceptedBusinessException(
                                it.errorCode!!,
                                it.errorMessage ?: ""
                            )
                        )
                        else -> Single.error(it)
                    }
                    else -> {
                        // PromocodeEmptyResponseException from the steps above also ends up here,
                        // since it is not an ApiException.
                        it.logError()
                        Single.error(it)
                    }
                }
            }

    private fun validatePromocodeInput(promocode: String): CompletableSource = when {
        promocode.matches(promocodePattern) -> Completable.complete()
        // An empty string fails the pattern, which needs at least one character, so it falls
        // through to this case.
        promocode.isEmpty() -> Completable.error(PromocodeInputEmptyException())
        else -> Completable.error(PromocodeInputValidationException())
    }

}
