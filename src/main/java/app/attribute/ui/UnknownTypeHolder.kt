/*
 * Binds an attribute of any type as a single line of text and never uses the listener.
 */
package app.attribute.ui

import android.util.Pair
import android.view.View
import android.widget.TextView
import app.bills.view.field.AttributeHolder
import app.events2.ChangeListener
import app.resources.ViewIds
import ru.valledex.lkkcomu.model.pojo.`in`.base.Attribute
import ru.valledex.lkkcomu.model.pojo.`in`.base.Element

/** An attribute of a type the app cannot edit: only its name and value are shown. */
class UnknownTypeHolder(itemView: View) : AttributeHolder(itemView) {

    private val text: TextView = itemView.findViewById(ViewIds.TEXT)

    override fun bindAttribute(attribute: Attribute, listener: ChangeListener) {
        // Missing parts are dropped before joining. Name Area with value 50 gives "Area: 50", with
        // a null value just "Area", and with both null an empty line.
        text.text = listOfNotNull(attribute.nmAttribute, attribute.value).joinToString(": ")
    }

    override fun bindElement(element: Element, listener: ChangeListener) {}

    override fun bindPair(pair: Pair<Element, Element>?, listener: ChangeListener?) {}
}
