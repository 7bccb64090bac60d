package app.databinding

import android.view.View
import android.widget.Button
import androidx.appcompat.widget.Toolbar
import app.R

/** View binding written by hand: the views of fragment_contact_edit, looked up by id. */
class AttributesAndElements private constructor(val root: View) {
    val toolbar: Toolbar = root.findViewById(R.id.toolbar)
    val inputMeta: Included = Included(root.findViewById(R.id.inputMeta))
    val saveButton: Button = root.findViewById(R.id.saveButton)

    /** The included attribute row. */
    class Included(val root: View)

    companion object {
        @JvmStatic
        fun bind(view: View): AttributesAndElements = AttributesAndElements(view)
    }
}
