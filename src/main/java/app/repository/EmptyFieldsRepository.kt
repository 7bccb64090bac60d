/*
 * Loads descriptions of profile fields from EmptyFieldsService, reduces each Example reply to
 * parts of its first data entry, and sends filled attributes back. The three attribute properties
 * share one result shape, a list of attributes plus an Optional of disabled elements, and the
 * private mapper objects decide which parts are kept. Every property is a getter, so each read
 * builds a new Single using the user id and API version current at that moment.
 */
package app.repository

import app.account.validation.checkResponse
import app.auth.prefs.AuthPrefs
import app.auth.lorlavan.EmptyFieldsRepo
import app.di.ApiVersionProvider
import app.data.mapper.toAttributes
import app.data.mapper.toQueryMap
import app.profile.Optional
import app.profile.toOptional
import io.reactivex.Single
import ru.valledex.lkkcomu.data.api.service.EmptyFieldsService
import ru.valledex.lkkcomu.model.pojo.`in`.base.Attribute
import ru.valledex.lkkcomu.model.pojo.`in`.base.DisabledElement
import ru.valledex.lkkcomu.model.pojo.`in`.base.Element
import ru.valledex.lkkcomu.model.pojo.`in`.base.Example

class EmptyFieldsRepository(
    private val emptyFieldsService: EmptyFieldsService,
    private val prefsManager: AuthPrefs,
    private val apiProvider: ApiVersionProvider
) : EmptyFieldsRepo {

    /**
     * Same endpoint as emptyFieldsSms. Only the mapper differs: this one always discards
     * disabled elements.
     */
    override val emptyFieldsAuth: Single<Pair<List<Attribute>, Optional<List<DisabledElement>?>>> get() {
        return emptyFieldsService.getEmptyFieldsAttributes(prefsManager.userId, apiProvider.getApiVersion()).map(AttributesMapper)
    }

    override val emptyFieldsProfile: Single<Pair<List<Attribute>, Optional<List<DisabledElement>?>>> get() {
        return emptyFieldsService.getEmptyFieldsAttributesEvent(prefsManager.userId, apiProvider.getApiVersion())
            .map(EventAttributesMapper)
    }

    /**
     * Unlike the attribute calls, this request carries no user id, only the API version.
     */
    override val emptyElements: Single<List<Element>> get() {
        return emptyFieldsService.getEmptyFieldsElements(apiProvider.getApiVersion()).map(ElementsMapper)
    }

    /**
     * The attributes go through QuestionMapper twice, first to attributes and then to a query map.
     * The reply goes through checkResponse.
     */
    override fun loadExample(attrs: List<Attribute>, idProfile: String): Single<Example> {
        // defer postpones the attribute conversion and the service call until subscription, so a
        // conversion failure reaches the subscriber as an error instead of being thrown from
        // loadExample, and each subscription builds a fresh request.
        return Single.defer {
            emptyFieldsService.fillEmptyProfileFields(
                idProfile,
                apiProvider.getApiVersion(),
                toQueryMap(attrs.toAttributes())
            )
        }.checkResponse()
    }

    override val emptyFieldsSms: Single<Pair<List<Attribute>, Optional<List<DisabledElement>?>>> get() {
        return emptyFieldsService.getEmptyFieldsAttributes(prefsManager.userId, apiProvider.getApiVersion()).map(AttributesWithDisabledMapper)
    }

    private object AttributesMapper : (Example) -> Pair<List<Attribute>, Optional<List<DisabledElement>?>> {
        override fun invoke(example: Example): Pair<List<Attribute>, Optional<List<DisabledElement>?>> {
            // A null data list, an empty data list or a null attribute list all give an empty
            // attribute list, so the caller never receives null here.
            val authAttributesData = example.data?.firstOrNull()?.attributes ?: ArrayList()

            return Pair(authAttributesData, Optional.empty())
        }
    }

    private object AttributesWithDisabledMapper : (Example) -> Pair<List<Attribute>, Optional<List<DisabledElement>?>> {
        override fun invoke(example: Example): Pair<List<Attribute>, Optional<List<DisabledElement>?>> {
            val authAttributesData = example.data?.firstOrNull()?.attributes ?: ArrayList()

            // Left nullable and wrapped with toOptional, so a missing first entry and an entry
            // without disabled elements both reach that call with null.
            val disabledElements = example.data?.firstOrNull()?.disabledElements

            return Pair(authAttributesData, disabledElements.toOptional())
        }
    }

    private object EventAttributesMapper : (Example) -> Pair<List<Attribute>, Optional<List<DisabledElement>?>> {
        override fun invoke(example: Example): Pair<List<Attribute>, Optional<List<DisabledElement>?>> {
            val attributes = example.data?.firstOrNull()?.attributes ?: ArrayList()
            val disabledElements = example.data?.firstOrNull()?.disabledElements

            return Pair(attributes, disabledElements.toOptional())
        }
    }

    private object ElementsMapper : (Example) -> List<Element> {
        override fun invoke(example: Example): List<Element> {
            // Only the first data entry counts; elements in later entries are ignored, and a
            // missing entry or null elements give an empty list.
            return example.data?.firstOrNull()?.elements ?: emptyList()
        }
    }
}
