/*
 * Function object that runs a fresh findViewById for the text input layout inside the given
 * MultiValsEdit on every invoke call.
 */
package app.bills.view.field.multival

import com.google.android.material.textfield.TextInputLayout
import app.resources.ViewIds
import ru.valledex.lkkcomu.view.dynamic_ui.custom_views.MultiValsEdit

class MultiValsEditLayoutLazy(val multiValsEdit: MultiValsEdit) : () -> TextInputLayout {

    override fun invoke(): TextInputLayout = multiValsEdit.findViewById<TextInputLayout>(ViewIds.multiValsEditLayout)
}
