package app.client.core.databinding

import android.view.View
import android.widget.Button
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import app.R

/** View binding written by hand: the views of attributes, looked up by id. */
class AttributesBinding private constructor(val root: View) {
    val toolbar: Toolbar = root.findViewById(R.id.toolbar)
    val recycler: RecyclerView = root.findViewById(R.id.recycler)
    val saveButton: Button = root.findViewById(R.id.saveButton)

    companion object {
        @JvmStatic
        fun bind(view: View): AttributesBinding = AttributesBinding(view)
    }
}
