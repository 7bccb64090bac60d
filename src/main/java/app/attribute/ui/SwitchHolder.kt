/*
 * Binds a switch either to an attribute, labelled with its name, or to an element, labelled with
 * its first content entry shown as HTML. The state comes from the stored value, or else from the
 * default. Both binds set a listener that sends every state change to the listener with the code 6
 * and the row position.
 */
package app.attribute.ui

import android.util.Pair
import android.view.View
import android.widget.CompoundButton
import androidx.appcompat.widget.SwitchCompat
import app.resources.ViewIds
import app.bills.view.field.AttributeHolder
import app.events2.ChangeListener
import app.ext.toSpannedHtml
import ru.valledex.lkkcomu.model.pojo.`in`.base.Attribute
import ru.valledex.lkkcomu.model.pojo.`in`.base.Element

class SwitchHolder(itemView: View) : AttributeHolder(itemView) {
	
	init {
		isSelectable = false
	}
	
	val toggle: SwitchCompat = itemView.findViewById(ViewIds.TOGGLE)
	
	override fun bindAttribute(attribute: Attribute, presenter: ChangeListener) {
		toggle.setOnCheckedChangeListener { buttonView, isChecked ->
			onPresenterToggle(
				presenter,
				buttonView,
				isChecked
			)
		}
		toggle.text = attribute.nmAttribute
		// Here vlDefault is applied only when there is no value, so a stored value decides the
		// state.
		if (attribute.value != null) {
			// toBoolean is true only for "true", in any letter case. So "TRUE" checks the switch,
			// while "1" or "yes" leaves it unchecked.
			toggle.isChecked = (attribute.value ?: "").toBoolean()
		} else if (attribute.vlDefault != null) {
			toggle.isChecked = (attribute.vlDefault ?: "").toBoolean()
		}
	}
	
	private fun onPresenterToggle(presenter: ChangeListener, buttonView: CompoundButton?, isChecked: Boolean) {
		presenter.onFlagChanged(6, adapterPosition, isChecked)
	}
	
	private fun onElementToggle(presenter: ChangeListener, buttonView: CompoundButton?, isChecked: Boolean) {
		presenter.onFlagChanged(6, adapterPosition, isChecked)
	}
	
	override fun bindElement(element: Element, presenter: ChangeListener) {
		toggle.setOnCheckedChangeListener { buttonView, isChecked ->
			onElementToggle(
				presenter,
				buttonView,
				isChecked
			)
		}
		
		// With no content, or a null first entry, the label keeps the text it had before.
		element.content?.firstOrNull()?.vlContent?.let { toggle.text = it.toSpannedHtml() }
		
		// As in bindAttribute, a stored value wins over vlDefault; with neither the switch keeps
		// its state.
		if (element.value != null) {
			toggle.isChecked = (element.value ?: "").toBoolean()
		} else if (element.vlDefault != null) {
			toggle.isChecked = (element.vlDefault ?: "").toBoolean()
		}
		
	}
	
	override fun bindPair(pair: Pair<Element, Element>?, presenter: ChangeListener?) {
	}
}
