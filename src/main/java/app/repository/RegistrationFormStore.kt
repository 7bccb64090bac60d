/*
 * Keeps the registration form's attributes and elements in two in-memory lists. Each setter
 * empties its own list first (attributes via clear, elements via reset), so a second call replaces
 * the earlier contents instead of appending to them.
 */
package app.repository

import app.domain.section.AttributeListStore
import ru.valledex.lkkcomu.model.pojo.`in`.base.Attribute
import ru.valledex.lkkcomu.model.pojo.`in`.base.Element
import java.util.Collections

class RegistrationFormStore: AttributeListStore {
    private val elements = mutableListOf<Element>()
    private val attributes = mutableListOf<Attribute>()

    override fun setAttributes(attributeList: List<Attribute>) {
        clear()
        attributes.addAll(attributeList)
    }

    override fun setElements(elementList: List<Element>) {
        reset()
        elements.addAll(elementList)
    }

    /**
     * Returns a read-only snapshot, so later setters do not change a list already handed out.
     */
    override fun getAttributes(): List<Attribute> =
        Collections.unmodifiableList(attributes.toList())

    override fun clear() {
        attributes.clear()
    }

    override fun reset() {
        elements.clear()
    }

    // replaces the stored attribute matching attr; nothing is added if none matches
    override fun addAttribute(attr: Attribute) {
        val position = attributes.indexOfFirst { it.areItemsTheSame(attr) }
        if (position != -1) {
            attributes[position] = attr
        }
    }
}
