/*
 * Shows a pair of elements as one row. The first element gives the switch its label and its on or
 * off state, and the second gives the text beside it. Only bindPair does any work, and every
 * change of the switch goes to the listener with the code 6 and the row position.
 */
package app.attribute.ui

import android.util.Pair
import android.view.View
import android.widget.CompoundButton
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import app.resources.ViewIds
import app.bills.view.field.AttributeHolder
import app.events2.ChangeListener
import app.ext.toSpannedHtml
import ru.valledex.lkkcomu.model.pojo.`in`.base.Attribute
import ru.valledex.lkkcomu.model.pojo.`in`.base.Element

class SwitchTextHolder(itemView: View) : AttributeHolder(itemView) {
	
	val toggle: SwitchCompat = itemView.findViewById(ViewIds.SWITCH_TEXT_TOGGLE)
	val valueText: TextView = itemView.findViewById(ViewIds.SWITCH_TEXT_VALUE)
	
	override fun bindAttribute(attribute: Attribute?, presenter: ChangeListener?) {
	}
	
	private fun onToggle(presenter: ChangeListener?, buttonView: CompoundButton?, isChecked: Boolean) {
		// With a null listener, the change is dropped.
		presenter?.onFlagChanged(6, adapterPosition, isChecked)
	}
	
	override fun bindPair(pair: Pair<Element, Element>?, presenter: ChangeListener?) {
		toggle.setOnCheckedChangeListener { buttonView, isChecked ->
			onToggle(
				presenter,
				buttonView,
				isChecked
			)
		}
		// With a null pair or a null first element, the switch keeps its previous label and state,
		// while the value text below is cleared.
		pair?.first?.content?.firstOrNull()?.vlContent?.let { toggle.text = it.toSpannedHtml() }
		if (pair?.first?.value != null) {
			toggle.isChecked = (pair?.first?.value ?: "").toBoolean()
		} else if (pair?.first?.vlDefault != null) {
			toggle.isChecked = (pair?.first?.vlDefault ?: "").toBoolean()
		}
		// A null or empty second content list throws here and is caught, clearing valueText.
		try {
			valueText.text = (pair?.second?.content ?: listOf())[0].vlContent
		} catch (e: Exception) {
			valueText.text = null
		}
	}
	
	override fun bindElement(element: Element?, presenter: ChangeListener?) {
	}
}
