/*
 * Binds date question attributes to a row with a text field. A tap on the layout or the field
 * hands the title and the field to the dateChanges callback. Any later text change clears the
 * error on screen and in the attribute.
 */
package app.question.attribute

import android.view.View
import android.view.ViewGroup
import android.widget.AutoCompleteTextView
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import app.LayoutIds
import app.resources.ViewIds
import app.ext.TextChangedListener
import app.ext.ViewUtils
import com.google.android.material.textfield.TextInputLayout
import com.hannesdorfmann.adapterdelegates4.AdapterDelegate
import ru.valledex.lkkcomu.domain.entity.question.Attribute
import ru.valledex.lkkcomu.domain.entity.question.DateAttribute

class DateAttributeDelegate(
    private val dateChanges: (String, EditText) -> Unit
) : AdapterDelegate<List<Attribute>>() {

    override fun isForViewType(items: List<Attribute>, position: Int): Boolean =
        items[position] is DateAttribute

    override fun onBindViewHolder(
        items: List<Attribute>,
        position: Int,
        holder: RecyclerView.ViewHolder,
        payloads: List<Any>
    ) {
        val dateHolder: DateViewHolder = holder as DateViewHolder
        // The holder is kept out of RecyclerView's recycle pool, so it is not handed to another
        // date row along with the listeners this bind attaches.
        dateHolder.setIsRecyclable(false)
        val item: DateAttribute = items[position] as DateAttribute
        dateHolder.bind(item)
    }

    override fun onCreateViewHolder(parent: ViewGroup): DateViewHolder =
        DateViewHolder(ViewUtils.inflate(parent, LayoutIds.item_date_attribute))

    inner class DateViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val dateLayout: TextInputLayout = itemView.findViewById(ViewIds.dateAttributeLayout)
        private val dateInput: AutoCompleteTextView = itemView.findViewById(ViewIds.dateAttribute)

        fun bind(data: DateAttribute) {
            dateLayout.hint = data.title.let { if (data.isRequired) "$it*" else it }
            // The layout and the field trigger the same callback, which gets the field itself
            // rather than its text.
            dateLayout.setOnClickListener { view ->
                dateChanges(data.title, dateInput)
            }
            dateInput.setOnClickListener {
                dateChanges(data.title, dateInput)
            }
            // The watcher fires only on text changes, so setting the error just below does not
            // clear it.
            dateInput.addTextChangedListener(
                TextChangedListener(createErrorWatcher(data))
            )
            if (data.error.isNotEmpty()) {
                dateLayout.error = data.error
            } else {
                dateLayout.error = null
            }
        }

        // Clears data.error in the attribute object itself, so the error also stays gone on the
        // next bind.
        fun createErrorWatcher(data: Attribute): (CharSequence, Int, Int, Int) -> Unit {
            return { s: CharSequence, _: Int, _: Int, _: Int ->
                data.error = ""
                dateLayout.error = null
                dateLayout.isErrorEnabled = false
            }
        }
    }
}
