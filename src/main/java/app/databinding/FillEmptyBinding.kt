/*
 * Gives typed access to the fill-empty screen: toolbar, hint, form list, continue button,
 * separator and a message text, each found by id within the view passed to bind. The list is
 * returned as found, with no adapter or layout manager set here, and shows nothing until both are
 * set.
 */
package app.databinding

import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import app.R

/** View binding written by hand: the views of its layout, looked up by id. */
class FillEmptyBinding private constructor(val root: View) {
    val toolbar: Toolbar = root.findViewById(R.id.toolbar)
    val hintText: TextView = root.findViewById(R.id.hintText)
    val fillEmptyFormRv: RecyclerView = root.findViewById(R.id.fillEmptyFormRv)
    val fillEmptyButtonContinue: Button = root.findViewById(R.id.fillEmptyButtonContinue)
    val separator: View = root.findViewById(R.id.separator)
    val allFieldsFilledMessage: TextView = root.findViewById(R.id.allFieldsFilledMessage)

    companion object {
        @JvmStatic
        fun bind(view: View): FillEmptyBinding = FillEmptyBinding(view)
    }
}
