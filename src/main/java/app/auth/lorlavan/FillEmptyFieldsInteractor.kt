/*
 * Contract for the fill-empty-fields screen: loadUiForms fetches the forms for an entry mode,
 * fillEmptyFields checks and submits the values, and ageRange gives a pair of Long bounds.
 */
package app.auth.lorlavan

import io.reactivex.Single
import ru.valledex.lkkcomu.domain.entity.empty_fields.FillEmptyFieldsMode
import ru.valledex.lkkcomu.model.pojo.`in`.base.Attribute
import ru.valledex.lkkcomu.model.pojo.`in`.base.Element

interface FillEmptyFieldsInteractor {

    val ageRange: Pair<Long, Long>

    fun loadUiForms(
            mode: FillEmptyFieldsMode
    ): Single<RegistrationUiForms>

    fun fillEmptyFields(
            attrs: List<Attribute>,
            elements: List<Element>,
            smsConfirmationAvaliable: Boolean,
            idProfile: String
    ): Single<FillEmptyFieldsResult>
}
