/*
 * Serves the element metadata of a section, keyed by the section's change date so that unchanged
 * sections come from the local cache. getExample first asks the server for the change date, then
 * reads the cache under that date, and only on a miss downloads the full section and stores it.
 * getElements builds on getExample, while getElementsList always goes to the server directly.
 */
package app.repository

import app.client.core.domain.Logger
import app.client.core.common.SessionProvider
import app.client.core.common.domain.cache.CacheInteractor
import app.domain.section.UiMetadataCache
import app.account.validation.checkResponse
import io.reactivex.Single
import ru.valledex.lkkcomu.data.api.model.response.common.BaseResponse
import ru.valledex.lkkcomu.data.api.service.UiMetadataApi
import ru.valledex.lkkcomu.model.pojo.`in`.base.Element
import ru.valledex.lkkcomu.model.pojo.`in`.base.Example

/**
 * Репозиторий для получения элементов секции.
 *
 * @param sessionProvider Контейнер данных активной сессии
 * @param api Запросы к серверу на получение элементов секции
 * @param cacheInteractor Кэш элементов секции
 */
class SectionElementsRepository(
    private val sessionProvider: SessionProvider,
    private val api: UiMetadataApi,
    private val cacheInteractor: CacheInteractor
) : UiMetadataCache {

    /**
     * Keeps only elements of the first data entry whose kdElement is among the given codes, so
     * passing no codes yields an empty list, as does a missing data or elements field.
     */
    override fun getElements(kdSection: Int, vararg kdElement: Int): Single<List<Element>> {
        return getExample(kdSection)
                .flatMap { example ->
                    Single.just(
                            example.data?.firstOrNull()
                                    ?.elements?.filter { it.kdElement in kdElement } ?: emptyList()
                    )
                }
    }

    override fun getElementsList(kdSection: Int): Single<List<Element>> {
        // Bypasses the cache and the response check, so every call costs a server request.
        return api.getSectionElements(sessionProvider.session, kdSection)
                .map { example ->
                    (example.data ?: emptyList()).firstOrNull()?.elements
                            ?: emptyList<Element>().also {
                                Logger.log("The GetSectionElements response with kd_section $kdSection does not have elements, Model: $example")
                            }
                }
    }

    override fun getExample(kdSection: Int): Single<Example> {
        // Defer builds the date request per subscription; an empty result list makes it[0] fail
        // and the Single ends with an error.
        return Single.defer { fetchSectionFromApi(kdSection) }.map { it[0].dtChange }
                .flatMap { cachedDate ->
                    cacheInteractor.getSectionElements(cachedDate, kdSection).map { optExample ->
                        if (optExample.isPresent && optExample.get() != null) {
                            optExample.get()
                        } else {
                            // Данных в кэше нет: запрашиваем секцию с сервера и сохраняем её под датой изменения
                            val example = api.getSectionElements(sessionProvider.session, kdSection).checkResponse().blockingGet()
                            if (example != null) {
                                // Stored under the same change date, so the next call finds it
                                // while the server date stays unchanged.
                                cacheInteractor.cacheExample(cachedDate, kdSection, example)
                            } else {
                                Logger.log("The GetSectionElements response with kd_section $kdSection does not have elements, Model: $example")
                            }
                            example
                        }
                    }
                }
    }

    /**
     * Yields the unwrapped result list whose first entry supplies the cache key.
     */
    private fun fetchSectionFromApi(kdSection: Int) =
            api.getSectionElementsCache(sessionProvider.session, kdSection).compose(BaseResponse.fetchResult())


}
