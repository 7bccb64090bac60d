/*
 * Pairs the attributes and elements of a form, after the interactor's visibility filtering.
 */
package app.auth.lorlavan

import ru.valledex.lkkcomu.model.pojo.`in`.base.Attribute
import ru.valledex.lkkcomu.model.pojo.`in`.base.Element

data class RegistrationUiForms(
        val attrs: List<Attribute>,
        val elements: List<Element>
)
