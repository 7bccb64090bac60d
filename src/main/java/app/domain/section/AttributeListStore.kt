/*
 * Declares a holder of an attribute list that can be set from attributes or elements, extended,
 * cleared or reset.
 */
package app.domain.section

import ru.valledex.lkkcomu.model.pojo.`in`.base.Attribute
import ru.valledex.lkkcomu.model.pojo.`in`.base.Element

interface AttributeListStore {
    fun setAttributes(elements: List<Attribute>)
    fun setElements(elements: List<Element>)
    fun getAttributes(): List<Attribute>
    fun clear()
    fun reset()
    fun addAttribute(attribute: Attribute)
}
