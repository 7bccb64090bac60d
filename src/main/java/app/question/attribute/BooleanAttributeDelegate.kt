/*
 * Binds boolean question attributes to a row holding a switch inside a text input layout. Each
 * bind shows the title, a required mark and any error, and sets the switch from the stored value.
 * Later user toggles go out through checkedChange with the title.
 */
package app.question.attribute

import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.SwitchCompat
import androidx.recyclerview.widget.RecyclerView
import app.LayoutIds
import app.resources.ViewIds
import app.ext.ViewUtils
import com.google.android.material.textfield.TextInputLayout
import com.hannesdorfmann.adapterdelegates4.AdapterDelegate
import ru.valledex.lkkcomu.domain.entity.question.Attribute
import ru.valledex.lkkcomu.domain.entity.question.BooleanAttribute

class BooleanAttributeDelegate(
    private val checkedChange: (String, Boolean) -> Unit
) : AdapterDelegate<List<Attribute>>() {

    override fun isForViewType(items: List<Attribute>, position: Int): Boolean =
        items[position] is BooleanAttribute

    override fun onBindViewHolder(
        items: List<Attribute>,
        position: Int,
        holder: RecyclerView.ViewHolder,
        payloads: List<Any>
    ) {
        val booleanHolder: BooleanViewHolder = holder as BooleanViewHolder
        val item: BooleanAttribute = items[position] as BooleanAttribute
        booleanHolder.bind(item)
    }

    override fun onCreateViewHolder(parent: ViewGroup): BooleanViewHolder =
        BooleanViewHolder(ViewUtils.inflate(parent, LayoutIds.item_boolean_attribute))

    inner class BooleanViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val inputLayout: TextInputLayout = itemView.findViewById(ViewIds.booleanAttributeLayout)
        private val switchView: SwitchCompat = itemView.findViewById(ViewIds.booleanAttributeSwitch)
        // Last attribute bound to this holder; the switch listener reads it, so a reused holder
        // reports the current row's title.
        private lateinit var currentItem: BooleanAttribute

        fun bind(data: BooleanAttribute) {
            this.currentItem = data

            if (data.error.isNotEmpty()) {
                inputLayout.error = data.error
            } else {
                inputLayout.error = null
            }
            // A required attribute gets an asterisk after its title in the hint.
            inputLayout.hint = data.title.let { if (data.isRequired) "$it*" else it }
            // Hint animation is off from here until the end of bind, around the switch updates.
            inputLayout.isHintAnimationEnabled = false
            switchView.text = data.title
            // The old listener is removed first, so setting isChecked from the stored value does
            // not fire checkedChange as if the user had toggled it.
            switchView.setOnCheckedChangeListener(null)
            // toBoolean gives true only for the text "true" in any letter case; anything else
            // leaves the switch off.
            switchView.isChecked = data.value.toBoolean()
            // A user toggle also clears the shown error and turns error display off.
            switchView.setOnCheckedChangeListener { switch, checked ->
                checkedChange(currentItem.title, checked)
                inputLayout.error = null
                inputLayout.isErrorEnabled = false
            }
            inputLayout.isHintAnimationEnabled = true
        }
    }
}
