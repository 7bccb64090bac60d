/*
 * Shows an element as a clickable row labelled with the element's name, rendered from HTML. A
 * click on the row goes to the listener with the code 5, the row position and the bound element.
 * Only bindElement does any work; the attribute and pair binds leave the views untouched.
 */
package app.attribute.ui

import android.util.Pair
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.text.HtmlCompat
import app.resources.ViewIds
import app.bills.view.field.AttributeHolder
import app.events2.ChangeListener
import ru.valledex.lkkcomu.model.pojo.`in`.base.Attribute
import ru.valledex.lkkcomu.model.pojo.`in`.base.Element

class ClickableHolder(itemView: View) : AttributeHolder(itemView) {
	
	init {
		isSelectable = false
	}
	
	val container: LinearLayout = itemView.findViewById(ViewIds.CONTAINER)
	
	val label: TextView = itemView.findViewById(ViewIds.LABEL)
	override fun bindAttribute(attribute: Attribute, presenter: ChangeListener) {
	}
	
	private fun onContainerClicked(presenter: ChangeListener, element: Element, it: View) {
		// adapterPosition is read when the click happens, not when the listener is set, so the
		// report follows the row if it has moved since binding.
		presenter.onObjectChanged(5, adapterPosition, element)
	}
	
	override fun bindElement(element: Element, presenter: ChangeListener) {
		container.setOnClickListener { onContainerClicked(presenter, element, it) }
		// Escaped double quotes become single quotes before the name is parsed as HTML
		label.text = HtmlCompat.fromHtml(
			(element.nmElement ?: "").replace("\\\"", "\'"),
			HtmlCompat.FROM_HTML_MODE_COMPACT
		)
		
	}
	
	override fun bindPair(pair: Pair<Element, Element>?, presenter: ChangeListener?) {
	}
	
	
}
