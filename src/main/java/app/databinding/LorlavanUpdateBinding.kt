package app.databinding

import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import app.R

/** View binding written by hand: the views of its layout, looked up by id. */
class LorlavanUpdateBinding private constructor(val root: View) {
    val toolbar: Toolbar = root.findViewById(R.id.toolbar)
    val paramsText: TextView = root.findViewById(R.id.paramsText)
    val updateButton: Button = root.findViewById(R.id.updateButton)
    val noUpdateButton: Button = root.findViewById(R.id.noUpdateButton)

    companion object {
        @JvmStatic
        fun bind(view: View): LorlavanUpdateBinding = LorlavanUpdateBinding(view)
    }
}
