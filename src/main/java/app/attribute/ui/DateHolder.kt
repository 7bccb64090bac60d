package app.attribute.ui

import android.util.Pair
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import app.bills.view.field.AttributeHolder
import app.core.live.DateUtils
import app.events2.ChangeListener
import app.resources.ViewIds
import com.google.android.material.textfield.TextInputLayout
import ru.valledex.lkkcomu.model.pojo.`in`.base.Attribute
import ru.valledex.lkkcomu.model.pojo.`in`.base.Element

/**
 * A date attribute: the field shows the day, and a tap asks the listener (code 1) for a picker.
 */
class DateHolder(itemView: View) : AttributeHolder(itemView) {

    /** false when the date is not confirmed: the warning icon shows. */
    var chkDate: Boolean = true

    private val inputLayout: TextInputLayout = itemView.findViewById(ViewIds.inputLayout)
    private val editText: EditText = itemView.findViewById(ViewIds.editText)
    private val iconView: ImageView? = itemView.findViewById(ViewIds.iconView)

    override fun bindAttribute(attribute: Attribute, listener: ChangeListener) {
        inputLayout.hint = attribute.nmAttribute
        editText.setText(DateUtils.format(attribute.value))
        iconView?.visibility = if (chkDate) View.GONE else View.VISIBLE
        editText.setOnClickListener { listener.onObjectChanged(1, adapterPosition, attribute) }
    }

    override fun bindElement(element: Element, listener: ChangeListener) {}

    override fun bindPair(pair: Pair<Element, Element>?, listener: ChangeListener?) {}
}
