/*
 * Declares the data source for the fill-empty-fields flow: one element list, three attribute
 * streams each paired with an optional disabled-element list, and a call that submits attributes
 * for a profile id and returns an Example.
 */
package app.auth.lorlavan

import app.profile.Optional
import io.reactivex.Single
import ru.valledex.lkkcomu.model.pojo.`in`.base.Attribute
import ru.valledex.lkkcomu.model.pojo.`in`.base.DisabledElement
import ru.valledex.lkkcomu.model.pojo.`in`.base.Element
import ru.valledex.lkkcomu.model.pojo.`in`.base.Example

interface EmptyFieldsRepo {

    val emptyElements: Single<List<Element>>

    val emptyFieldsSms: Single<Pair<List<Attribute>, Optional<List<DisabledElement>?>>>

    val emptyFieldsAuth: Single<Pair<List<Attribute>, Optional<List<DisabledElement>?>>>

    val emptyFieldsProfile: Single<Pair<List<Attribute>, Optional<List<DisabledElement>?>>>

    fun loadExample(
            attrs: List<Attribute>,
            idProfile: String
    ): Single<Example>
}
