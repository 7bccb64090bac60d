/*
 * Supplies the registration screen with its form elements and attributes, and submits the
 * registration to AuthApi. uiElements uses the first cache-metadata entry's dtChange as a key into
 * CacheInteractor and loads from the network only on a miss, saving the result under that key.
 * register turns user, attributes and elements into a query map and maps the reply to a Datum or
 * an ApiException.
 */
package app.repository

import app.di.ApiVersionProvider
import app.client.core.domain.Logger
import app.auth.lorlavan.RegistrationResources
import app.auth.lorlavan.RegistrationRepository as RegistrationSource
import app.account.cache.CacheInteractor
import io.reactivex.Single
import ru.valledex.lkkcomu.data.api.model.response.CacheResponse
import ru.valledex.lkkcomu.data.api.model.response.auth.User
import ru.valledex.lkkcomu.data.api.model.response.auth.UserRegistration
import ru.valledex.lkkcomu.data.api.model.response.common.BaseResponse
import ru.valledex.lkkcomu.data.api.service.AuthApi
import ru.valledex.lkkcomu.domain.exceptions.ApiException
import ru.valledex.lkkcomu.model.pojo.`in`.base.Attribute
import ru.valledex.lkkcomu.model.pojo.`in`.base.Datum
import ru.valledex.lkkcomu.model.pojo.`in`.base.Element
import ru.valledex.lkkcomu.model.pojo.`in`.base.Example
import ru.valledex.lkkcomu.model.utils.QueryMapper

class RegistrationRepository(private val authApi: AuthApi,
                             private val resources: RegistrationResources,
                             private val cacheInteractor: CacheInteractor,
                             private val apiVersionProvider: ApiVersionProvider) : RegistrationSource {

    companion object {
        private const val CHECKBOX_GROUP = "CHECKBOX_GROUP"
        // element whose value carries the subscription info flag
        private const val CHECKBOX_KD = 437
    }

    /**
     * The getter wraps the chain in Single.defer, so each subscription repeats the metadata
     * request and the cache lookup.
     */
    override val uiElements: Single<List<Element>> get() =
        Single.defer { fetchUiElements() }
            .map(CacheDateExtractor)
            .flatMap { date ->
                cacheInteractor.getRegistrationElements(date)
                    .map { cached ->
                        // cached elements are used if present, otherwise they are loaded and cached under the date
                        if (cached.isPresent
                            && cached.get().elements != null
                        ) {
                            cached.get().elements
                        } else {
                            // blockingGet waits on the current thread for the reply. Any error it
                            // throws inside map ends this Single with that error.
                            val fetched = authApi.userGetUiElements(apiVersionProvider.getApiVersion()).blockingGet()
                            val data = fetched.data
                            if (data != null && data.isNotEmpty()) {
                                // Only the first Datum is saved and used; any later ones are
                                // dropped.
                                val firstData: Datum = data[0]
                                cacheInteractor.saveRegistrationElements(date, firstData)
                                firstData.elements
                            } else {
                                Logger.log("Registration elements data is empty, %s$fetched")
                                emptyList()
                            }
                        }
                    }
                    .map(::filterElements)
            }

    /**
     * Because the params are built inside fromCallable, any exception while filling them becomes
     * an error of the returned Single.
     */
    override fun register(user: User,
                          attributes: List<Attribute>,
                          elements: List<Element>): Single<Datum> =
        Single.fromCallable { buildRegistrationParams(user, attributes, elements) }
            .flatMap { authApi.userRegistration(it, apiVersionProvider.getApiVersion()) }
            .flatMap { t ->
                val datum = t.data?.get(0)
                // With no Datum, the error carries the response errCode and the required-fields
                // text. A Datum that is not isSuccess gives an empty code with its nmResult as
                // message.
                when {
                    datum == null -> Single.error<Datum>(ApiException(t.errCode, resources.requiredFieldsErrorText))
                    datum.isSuccess -> Single.just<Datum>(datum)
                    else -> Single.error<Datum>(ApiException("", datum.nmResult))
                }
            }

    override val attributes: Single<List<Attribute>> get() =
        authApi.userRegUiForm(apiVersionProvider.getApiVersion()).map(AttributesExtractor)

    private object CacheDateExtractor : (List<CacheResponse>) -> String {
        // An empty metadata list makes list[0] throw, which map turns into an error of uiElements.
        override fun invoke(list: List<CacheResponse>): String = list[0].dtChange
    }

    /**
     * Gives an empty list when data or the first Datum's attributes are null. A non-null but empty
     * data list throws in get(0).
     */
    private object AttributesExtractor : (Example) -> List<Attribute> {
        override fun invoke(example: Example): List<Attribute> =
            example.data?.get(0)?.attributes ?: ArrayList()
    }

    private fun fetchUiElements(): Single<List<CacheResponse>> =
        authApi
            .userGetUiElementsCache(apiVersionProvider.getApiVersion())
            .compose(BaseResponse.fetchResult())

    private fun filterElements(elements: List<Element>?): List<Element> {
        // A null list gives an empty result. Each CHECKBOX_GROUP element becomes a copy whose
        // first copy() argument is defaultErrorText; other elements pass through unchanged.
        return elements?.map {
            if (it.nmElementType == CHECKBOX_GROUP) {
                it.copy(resources.defaultErrorText)
            } else {
                it
            }
        } ?: emptyList()
    }

    private fun buildRegistrationParams(user: User, attributes: List<Attribute>, elements: List<Element>) =
        UserRegistration().apply {
            fillParams(attributes)
            password = user.password
            passwordRepeat = user.passwordRepeat
            // Null when no element has kdElement 437. Otherwise a missing value counts as "false",
            // and toBoolean is true only for "true" in any letter case, so "TRUE" gives true and
            // "yes" gives false.
            prSubscrInfo = elements.find { it.kdElement == CHECKBOX_KD }
                ?.let { (it.value ?: "false").toBoolean() }
        }
            .let(::QueryMapper)
            .toHashMap()
}
