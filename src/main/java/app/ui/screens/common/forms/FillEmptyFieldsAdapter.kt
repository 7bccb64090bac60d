/*
 * Renders the form as a RecyclerView of plain views built in code. Attributes take the first
 * positions and elements the rest, and the row type picks the view class that onBindViewHolder
 * then matches on. The setters only store lists and never notify the adapter, so refresh must
 * follow them. Every change made in a row goes back to the shared ChangeListener, tagged with a
 * code from the companion object.
 */
package app.ui.screens.common.forms

import android.text.InputType
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView
import androidx.core.widget.doAfterTextChanged
import androidx.recyclerview.widget.RecyclerView
import app.events2.ChangeListener
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import ru.valledex.lkkcomu.model.pojo.`in`.base.Attribute
import ru.valledex.lkkcomu.model.pojo.`in`.base.Element

/**
 * The fill-empty-fields form: the attributes first, one input each, then the elements (a flag for
 * a CHECKBOX element, a text line otherwise). Positions count attributes first, so getAttribute
 * and getElement take the adapter position. Changes go to the listener: a typed value through
 * onNamedValue, a tap on a date field as onObjectChanged(1), a flag through onFlagChanged and a
 * tap on a text element as onObjectChanged(5) with the element.
 */
class FillEmptyFieldsAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * These fill positions 0 up to attributes.size.
     */
    private var attributes: List<Attribute> = emptyList()
    /**
     * A null entry is given a text row that binding leaves untouched.
     */
    private var elements: List<Element?> = emptyList()
    private var listener: ChangeListener? = null

    fun setListener(listener: ChangeListener) {
        this.listener = listener
    }

    fun setAttributes(attributes: List<Attribute>) {
        this.attributes = attributes
    }

    fun setElements(elements: List<Element?>) {
        this.elements = elements
    }

    /**
     * For any position past the attributes, this returns null.
     */
    fun getAttribute(position: Int): Attribute? = attributes.getOrNull(position)

    /**
     * With 3 attributes, position 4 gives element 1; positions inside the attributes give a
     * negative index, and getOrNull turns that into null.
     */
    fun getElement(position: Int): Element? = elements.getOrNull(position - attributes.size)

    /** Binds every row again, e.g. to show the errors set on the attributes. */
    fun refresh() = notifyDataSetChanged()

    override fun getItemCount() = attributes.size + elements.size

    /**
     * The attribute check runs first, so getElement is only asked about element positions.
     */
    override fun getItemViewType(position: Int) = when {
        position < attributes.size -> TYPE_ATTRIBUTE
        // A null element or a null nmElementType does not equal "CHECKBOX", so such a row becomes
        // a text row.
        getElement(position)?.nmElementType.equals("CHECKBOX", ignoreCase = true) -> TYPE_FLAG
        else -> TYPE_TEXT
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val context = parent.context
        // 16 dp in pixels: at density 2.0 that is 32 px on the sides and 16 px at the top and
        // bottom.
        val padding = (16 * context.resources.displayMetrics.density).toInt()
        val view = when (viewType) {
            // bindAttribute reaches this inner edit text through layout.editText.
            TYPE_ATTRIBUTE -> TextInputLayout(context).apply {
                addView(TextInputEditText(this.context))
            }
            TYPE_FLAG -> CheckBox(context)
            else -> TextView(context)
        }
        view.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        view.setPadding(padding, padding / 2, padding, padding / 2)
        // A plain holder is enough, because binding works on the type of itemView.
        return object : RecyclerView.ViewHolder(view) {}
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // CheckBox is a TextView subclass, so its branch must come before the TextView branch, or
        // flags would bind as text.
        when (val view = holder.itemView) {
            is TextInputLayout -> bindAttribute(view, position)
            is CheckBox -> {
                val element = getElement(position) ?: return
                // The old listener is detached before isChecked is set, so that binding a recycled
                // row reports no change.
                view.setOnCheckedChangeListener(null)
                view.text = element.nmElement
                view.isChecked = element.value == "true"
                // The position is read when the tap happens, so it follows any moves made after
                // binding.
                view.setOnCheckedChangeListener { _, checked ->
                    listener?.onFlagChanged(TYPE_FLAG, holder.bindingAdapterPosition, checked)
                }
            }
            is TextView -> {
                val element = getElement(position) ?: return
                // When there is no name, the first content's value is shown instead.
                view.text = element.nmElement ?: element.content?.firstOrNull()?.vlContent
                view.setOnClickListener { listener?.onObjectChanged(ELEMENT_TAPPED, holder.bindingAdapterPosition, element) }
            }
        }
    }

    private fun bindAttribute(layout: TextInputLayout, position: Int) {
        val attribute = attributes[position]
        // The watcher from the previous binding is kept in the tag and removed before setText, so
        // filling in the stored value is not reported as typing.
        val input = layout.editText ?: return
        (input.tag as? android.text.TextWatcher)?.let { input.removeTextChangedListener(it) }
        layout.hint = attribute.nmAttribute
        input.setText(attribute.value)
        // The regexp error is shown only while isErrorEnabled is set; otherwise it is cleared.
        layout.error = if (attribute.isErrorEnabled) attribute.nmRegexpError else null
        // Date fields are not typed into. A tap reports DATE_TAPPED with the position captured at
        // bind time.
        if (attribute.nmDomain == Attribute.DATE_DOMAIN) {
            input.isFocusable = false
            input.setOnClickListener { listener?.onObjectChanged(DATE_TAPPED, position, null) }
            input.tag = null
        } else {
            // This also makes the view focusable again after it was bound as a date field.
            input.isFocusableInTouchMode = true
            input.setOnClickListener(null)
            input.inputType = when {
                attribute.isPhoneDomain -> InputType.TYPE_CLASS_PHONE
                attribute.isPasswordType -> InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
                else -> InputType.TYPE_CLASS_TEXT
            }
            // doAfterTextChanged returns its watcher, which the tag stores for removal at the next
            // binding. Text is reported with the bound position, and null text is sent as "".
            input.tag = input.doAfterTextChanged { listener?.onNamedValue(position, it?.toString().orEmpty()) }
        }
    }

    /**
     * TYPE_FLAG also serves as the first argument of onFlagChanged.
     */
    private companion object {
        const val TYPE_ATTRIBUTE = 0
        const val TYPE_FLAG = 2
        const val TYPE_TEXT = 3
        const val DATE_TAPPED = 1
        const val ELEMENT_TAPPED = 5
    }
}
