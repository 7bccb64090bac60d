/*
 * Inflates and holds one warning row of zenra_fen_warning_item, with its text.
 */
package app.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.R

/** View binding written by hand for zenra_fen_warning_item: one scheduled inspection. */
class ZenraFenWarningItemBinding private constructor(val root: View) {
    val warningText: TextView = root.findViewById(R.id.warning_text)

    companion object {
        // With attachToParent true, LayoutInflater returns parent instead of the row, so root
        // becomes the parent; list adapters pass false.
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean) =
            ZenraFenWarningItemBinding(inflater.inflate(R.layout.zenra_fen_warning_item, parent, attachToParent))
    }
}
