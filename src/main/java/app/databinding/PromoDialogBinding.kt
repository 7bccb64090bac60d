/*
 * Inflates the promo layout itself instead of wrapping an existing view, so each inflate call
 * builds a new tree that is not attached anywhere. With no parent passed, layout attributes on the
 * layout's root are dropped.
 */
package app.databinding

import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import app.R

/** View binding written by hand for promo_dialog: a payment promo campaign offer. */
class PromoDialogBinding private constructor(val root: View) {
    val descriptionText: TextView = root.findViewById(R.id.description_text)
    val confirmButton: TextView = root.findViewById(R.id.confirm_button)
    val cancelButton: View = root.findViewById(R.id.cancel_button)

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater): PromoDialogBinding =
            PromoDialogBinding(inflater.inflate(R.layout.promo_dialog, null, false))
    }
}
