/*
 * Function object that runs a fresh findViewById for the edit text inside the given MultiValsEdit
 * on every invoke call.
 */
package app.bills.view.field.multival

import com.google.android.material.textfield.TextInputEditText
import app.resources.ViewIds
import ru.valledex.lkkcomu.view.dynamic_ui.custom_views.MultiValsEdit

class MultiValsEditTextLazy(val multiValsEdit: MultiValsEdit) : () -> TextInputEditText {

    override fun invoke(): TextInputEditText = multiValsEdit.findViewById<TextInputEditText>(ViewIds.multiValsEditText)
}
