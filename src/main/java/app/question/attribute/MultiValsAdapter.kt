/*
 * Renders the MultipleValAttribute items of a mixed attribute list inside a MultiValsEdit view.
 * The delegates manager asks isForViewType which delegate owns a position, then creates and binds
 * the holder. Binding passes the attribute and the onMultivalsChange callback to the custom view,
 * then adds an email or phone input filter.
 */
package app.question.attribute

import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.textfield.TextInputEditText

import com.hannesdorfmann.adapterdelegates4.AdapterDelegate

import app.LayoutIds
import app.resources.ViewIds
import app.core.live.EmailInputFilter
import app.core.live.PlusOrDigitFilter
import app.ext.inflate

import ru.valledex.lkkcomu.domain.entity.question.Attribute
import ru.valledex.lkkcomu.domain.entity.question.MultipleValAttribute
import ru.valledex.lkkcomu.domain.entity.question.TextAttribute
import ru.valledex.lkkcomu.view.dynamic_ui.custom_views.MultiValsEdit

class MultiValsAdapter(private val onMultivalsChange: (String, Int, String) -> Unit) :
    AdapterDelegate<List<Attribute>>() {

    override fun isForViewType(items: List<Attribute>, position: Int): Boolean {
        // MultipleValAttribute is assigned to a TextAttribute field below, so it is also a
        // TextAttribute. TextAttributeAdapter accepts it as well, and the delegate registered
        // first with the manager wins.
        return items[position] is MultipleValAttribute
    }

    override fun onBindViewHolder(items: List<Attribute>, position: Int, holder: RecyclerView.ViewHolder, payloads: List<Any>) {
        (holder as MultiValsViewHolder).apply {
            // A non-recyclable holder is not returned to the recycled pool, so its view and
            // edit-text filters are not handed to another attribute.
            setIsRecyclable(false)
            bindMultiVals(items[position] as MultipleValAttribute)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup): MultiValsViewHolder {
        return MultiValsViewHolder(parent.inflate(LayoutIds.itemMultiValsAttribute))
    }

    inner class MultiValsViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        private val multiValsEdit = itemView.findViewById<MultiValsEdit>(ViewIds.multiValsView)

        private var attribute: TextAttribute? = null

        fun bindMultiVals(data: MultipleValAttribute) {
            this.attribute = data
            multiValsEdit.bind(data, onMultivalsChange)
            // Email takes priority when both flags are set. With neither flag, the edit text keeps
            // whatever filters it already has.
            if (data.isEmail) {
                multiValsEdit.findViewById<TextInputEditText>(ViewIds.editTextView).filters = arrayOf(EmailInputFilter)
            } else if (data.isPhone) {
                multiValsEdit.findViewById<TextInputEditText>(ViewIds.editTextView).filters = arrayOf(PlusOrDigitFilter)
            }
        }
    }
}
