/*
 * Shows an element as a switch labelled with its name, plus two check boxes labelled from its
 * first two content entries. Turning the switch on shows both boxes, and turning it off hides
 * them. Changes of the switch only affect this visibility.
 */
package app.attribute.ui

import android.util.Pair
import android.view.View
import android.widget.CheckBox
import android.widget.CompoundButton
import androidx.appcompat.widget.SwitchCompat
import app.resources.ViewIds
import app.bills.view.field.AttributeHolder
import app.events2.ChangeListener
import ru.valledex.lkkcomu.model.pojo.`in`.base.Attribute
import ru.valledex.lkkcomu.model.pojo.`in`.base.Element

class ToggleCheckBoxHolder(itemView: View) : AttributeHolder(itemView) {
	
	init {
		isSelectable = false
	}
	
	/**
	 * Any of these views may be missing from the layout, so every use goes through a safe call and
	 * is skipped for a missing view.
	 */
	val toggleSwitch: SwitchCompat? = itemView.findViewById(ViewIds.CHECKBOX_SWITCH)
	
	val firstCheckBox: CheckBox? = itemView.findViewById(ViewIds.CHECKBOX_FIRST)
	val secondCheckBox: CheckBox? = itemView.findViewById(ViewIds.CHECKBOX_SECOND)
	
	override fun bindAttribute(attribute: Attribute, presenter: ChangeListener) {
	
	}
	
	private fun onSwitchChecked(buttonView: CompoundButton?, isChecked: Boolean) {
		if (isChecked) {
			showCheckBoxes()
		} else {
			hideCheckBoxes()
		}
	}
	
	override fun bindElement(element: Element, presenter: ChangeListener) {
		toggleSwitch?.text = element.nmElement
		// The boxes change visibility only when the switch state changes. Right after binding,
		// they keep their layout or earlier visibility.
		toggleSwitch?.setOnCheckedChangeListener { buttonView, isChecked ->
			onSwitchChecked(
				buttonView,
				isChecked
			)
		}
		
		// A missing first or second entry leaves that box's text as it was.
		element.content?.getOrNull(0)?.vlContent?.let {
			firstCheckBox?.text = it
		}
		
		element.content?.getOrNull(1)?.vlContent?.let {
			secondCheckBox?.text = it
		}
		
	}
	
	override fun bindPair(pair: Pair<Element, Element>?, presenter: ChangeListener?) {
	}
	
	
	fun hideCheckBoxes() {
		// GONE also frees the boxes' space in the layout, unlike INVISIBLE.
		firstCheckBox?.visibility = View.GONE
		secondCheckBox?.visibility = View.GONE
	}
	
	fun showCheckBoxes() {
		firstCheckBox?.visibility = View.VISIBLE
		secondCheckBox?.visibility = View.VISIBLE
	}
}
