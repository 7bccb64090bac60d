package app.repository

import app.account.validation.ResponseUtils
import app.auth.prefs.AuthPrefs
import app.auth.lorlavan.EmptyFieldsRepo
import app.di.ApiVersionProvider
import app.data.mapper.QuestionMapper
import app.session.Optional
import app.session.toOptional
import g.a.u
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
     * Same endpoint as getEmptyFieldsSms. Only the mapper differs: this one always discards
     * disabled elements.
     */
    override fun getEmptyFieldsAuth(): u<Pair<List<Attribute>, Optional<List<DisabledElement>?>>> {
        return emptyFieldsService.getEmptyFieldsAttributes(prefsManager.userId, apiProvider.getApiVersion()).B(AttributesMapper)
    }

    override fun getEmptyFieldsProfile(): u<Pair<List<Attribute>, Optional<List<DisabledElement>?>>> {
        return emptyFieldsService.getEmptyFieldsAttributesEvent(prefsManager.userId, apiProvider.getApiVersion())
            .B(EventAttributesMapper)
    }

    /**
     * Unlike the attribute lookups, this request sends no user id, only the API version.
     */
    override fun getEmptyElements(): u<List<Element>> {
        return emptyFieldsService.getEmptyFieldsElements(apiProvider.getApiVersion()).B(ElementsMapper)
    }

    /**
     * The attributes go through QuestionMapper twice, first to attributes and then to a query map.
     * The reply goes through ResponseUtils.checkResponse.
     */
    override fun loadExample(attrs: List<Attribute>, idProfile: String): u<Example> {
        return ResponseUtils.checkResponse(u.i {
            emptyFieldsService.fillEmptyProfileFields(
                idProfile,
                apiProvider.getApiVersion(),
                QuestionMapper.toQueryMap(QuestionMapper.toAttributes(attrs))
            )
        })
    }

    override fun getEmptyFieldsSms(): u<Pair<List<Attribute>, Optional<List<DisabledElement>?>>> {
        return emptyFieldsService.getEmptyFieldsAttributes(prefsManager.userId, apiProvider.getApiVersion()).B(AttributesWithDisabledMapper)
    }

    /**
     * Only the first data entry is read. Missing data, an empty list or null attributes give an
     * empty list. The second value is always an empty Optional.
     */
    private object AttributesMapper : (Example) -> Pair<List<Attribute>, Optional<List<DisabledElement>?>> {
        override fun invoke(example: Example): Pair<List<Attribute>, Optional<List<DisabledElement>?>> {
            val authAttributesData = example.data?.firstOrNull()?.attributes ?: ArrayList()

            return Pair(authAttributesData, Optional.empty())
        }
    }

    /**
     * Keeps the first entry's disabled elements. toOptional wraps them even when they are null.
     */
    private object AttributesWithDisabledMapper : (Example) -> Pair<List<Attribute>, Optional<List<DisabledElement>?>> {
        override fun invoke(example: Example): Pair<List<Attribute>, Optional<List<DisabledElement>?>> {
            val authAttributesData = example.data?.firstOrNull()?.attributes ?: ArrayList()

            val disabledElements = example.data?.firstOrNull()?.disabledElements

            return Pair(authAttributesData, toOptional(disabledElements))
        }
    }

    /**
     * Same shape as AttributesWithDisabledMapper, but it is applied to the profile-event endpoint.
     */
    private object EventAttributesMapper : (Example) -> Pair<List<Attribute>, Optional<List<DisabledElement>?>> {
        override fun invoke(example: Example): Pair<List<Attribute>, Optional<List<DisabledElement>?>> {
            val attributes = example.data?.firstOrNull()?.attributes ?: ArrayList()
            val disabledElements = example.data?.firstOrNull()?.disabledElements

            return Pair(attributes, toOptional(disabledElements))
        }
    }

    /**
     * Missing data or elements yield an empty list, never null.
     */
    private object ElementsMapper : (Example) -> List<Element> {
        override fun invoke(example: Example): List<Element> {
            return example.data?.firstOrNull()?.elements ?: emptyList()
        }
    }
}
