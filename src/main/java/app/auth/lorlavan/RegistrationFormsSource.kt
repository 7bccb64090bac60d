/*
 * Supplies registration form data as Singles and checks submitted attributes and elements into a
 * RegistrationResult; ageRange here is an Int pair.
 */
package app.auth.lorlavan

import io.reactivex.Single
import ru.valledex.lkkcomu.model.pojo.`in`.base.Attribute
import ru.valledex.lkkcomu.model.pojo.`in`.base.Element

interface RegistrationFormsSource {

    val ageRange: Pair<Int, Int>

    val uiForms: Single<RegistrationUiForms>
    val elements: Single<List<Element>>
    val requiredElements: Single<List<Element>>

    fun validateForm(attrs: List<Attribute>, elements: List<Element>): Single<RegistrationResult>
}
