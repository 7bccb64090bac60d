/*
 * Builds a radio group from an attribute's dictionary, with one button per entry, and checks the
 * button whose code equals the attribute's value. A click on a button reports that button's code
 * to the listener as text. Every bind rebuilds the buttons, so the group shows only the latest
 * attribute.
 */
package app.attribute.ui

import android.content.Context
import android.util.Pair
import android.view.View
import android.widget.RadioGroup
import android.widget.TextView
import app.resources.ViewIds
import app.bills.view.field.AttributeHolder
import app.bills.view.field.multival.GenderRadioButton
import app.core.live.ViewIdFactory
import app.events2.ChangeListener
import ru.valledex.lkkcomu.model.pojo.`in`.base.Attribute
import ru.valledex.lkkcomu.model.pojo.`in`.base.Element

class RadioGroupHolder(itemView: View, val context: Context) : AttributeHolder(itemView) {
	
	init {
		isSelectable = false
	}
	
	val titleText: TextView = itemView.findViewById(ViewIds.RADIO_GROUP_TITLE)
	val genderGroup: RadioGroup = itemView.findViewById(ViewIds.RADIO_GROUP)
	
	override fun bindAttribute(attribute: Attribute, presenter: ChangeListener) {
		titleText.text = attribute.nmAttribute
		
		// Without this clear, buttons from an earlier bind would stay, and the new ones would be
		// added after them.
		genderGroup.removeAllViews()
		
		// A null dictionary throws here, and an empty one leaves the group with no buttons.
		attribute.vlDict!!.forEach {
			val radioButton = GenderRadioButton(context)
			radioButton.id = ViewIdFactory.newId()
			radioButton.text = it.nmValue
			radioButton.genderCode = it.nnCode.toInt()
			
			genderGroup.addView(radioButton)
			if (attribute.value != null) {
				if (radioButton.genderCode == attribute.value!!.toInt()) {
					// For codes 1 and 2 and a value of 2, only the second button ends up checked.
					// With no value, no button is checked.
					genderGroup.check(radioButton.id)
				}
			}
			radioButton.setOnClickListener { onGenderClicked(presenter, radioButton, it) }
			
		}
		
	}
	
	private fun onGenderClicked(presenter: ChangeListener, radioButton: GenderRadioButton, it: View) {
		genderGroup.check(it.id)
		presenter.onNamedValue(adapterPosition, radioButton.genderCode.toString())
	}
	
	override fun bindPair(pair: Pair<Element, Element>?, presenter: ChangeListener?) {
	}
	
	override fun bindElement(element: Element, presenter: ChangeListener) {
	
	}
}
