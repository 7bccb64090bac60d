/*
 * Puts the text of an element's first content entry into a text view, and clears the view when
 * there is no such entry. The other binds do nothing.
 */
package app.attribute.ui

import android.util.Pair
import android.view.View
import android.widget.TextView
import app.resources.ViewIds
import app.bills.view.field.AttributeHolder
import app.events2.ChangeListener
import ru.valledex.lkkcomu.model.pojo.`in`.base.Attribute
import ru.valledex.lkkcomu.model.pojo.`in`.base.Element

class TextHolder(itemView: View) : AttributeHolder(itemView) {
	override fun bindPair(pair: Pair<Element, Element>?, presenter: ChangeListener?) {
	}
	
	override fun bindElement(element: Element, presenter: ChangeListener) {
		// Null content or an empty list throws and is caught, clearing the text.
		try {
			itemView.findViewById<TextView>(ViewIds.TEXT).text = element.content!![0].vlContent
		} catch (e: Exception) {
			// If the layout has no such view, the try block throws too, and this safe call then
			// skips the clear.
			itemView.findViewById<TextView>(ViewIds.TEXT)?.text = null
		}
	}
	
	override fun bindAttribute(attribute: Attribute, presenter: ChangeListener) {
	
	}
}
