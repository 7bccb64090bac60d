package app.attribute.ui

import android.text.InputType
import android.view.View

/** An INT attribute: a text attribute row whose field takes digits only. */
class IntegerHolder(itemView: View) : AttributeViewHolder(itemView) {

    override fun initViews() {
        super.initViews()
        editText?.inputType = InputType.TYPE_CLASS_NUMBER
    }
}
