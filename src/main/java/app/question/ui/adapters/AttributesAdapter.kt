/*
 * Shows one text field per Attribute and reports each keystroke to a ChangeListener together with
 * the row's adapter position. setAttributes only swaps the list; row contents change on the next
 * bind. Each view holder keeps its own text watcher, so a recycled field reports edits only for
 * the attribute it currently shows.
 */
package app.question.ui.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.R
import app.events2.ChangeListener
import app.ext.TextChangedListener
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import ru.valledex.lkkcomu.model.pojo.`in`.base.Attribute

/**
 * The fields of the question by e-mail. Each edit is reported to the listener as
 * onObjectChanged(6, position, text).
 */
class AttributesAdapter : RecyclerView.Adapter<AttributesAdapter.AttributeViewHolder>() {

    private var attributes: List<Attribute> = emptyList()
    private var listener: ChangeListener? = null

    fun setAttributes(attributes: List<Attribute>) {
        this.attributes = attributes
    }

    /**
     * Returns null for a position outside the current list instead of throwing.
     */
    fun getAttribute(position: Int): Attribute? = attributes.getOrNull(position)

    fun setListener(listener: ChangeListener) {
        this.listener = listener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AttributeViewHolder =
        AttributeViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_email_attribute, parent, false))

    override fun onBindViewHolder(holder: AttributeViewHolder, position: Int) = holder.bind(attributes[position])

    override fun getItemCount(): Int = attributes.size

    inner class AttributeViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        private val layout: TextInputLayout = view.findViewById(R.id.email_attribute_layout)
        private val edit: TextInputEditText = view.findViewById(R.id.email_attribute_edit)
        private var watcher: TextChangedListener? = null

        fun bind(attribute: Attribute) {
            // The old watcher is removed before setText, otherwise filling in the new value would
            // be reported as an edit of the previously bound position.
            watcher?.let(edit::removeTextChangedListener)
            // Required fields get a star suffix; for example, a name "Email" becomes the hint
            // "Email*", and a null name becomes "" or "*".
            layout.hint = attribute.nmAttribute.orEmpty().let { if (attribute.isPrRequired) "$it*" else it }
            edit.setText(attribute.value)
            layout.error = if (attribute.isErrorEnabled) attribute.nmRegexpError else null
            // Typing clears a shown validation error. The position is read when the text changes,
            // not when the row was bound, so it follows moves in the adapter.
            watcher = TextChangedListener { s, _, _, _ ->
                layout.error = null
                listener?.onObjectChanged(TEXT_VIEW_ID, bindingAdapterPosition, s.toString())
            }.also(edit::addTextChangedListener)
        }
    }

    private companion object {
        const val TEXT_VIEW_ID = 6
    }
}
