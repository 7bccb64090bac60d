package app.databinding

import android.view.View

/** View binding written by hand for empty_divider_dotted: a divider line. */
class EmptyDividerDottedBinding private constructor(val root: View) {

    companion object {
        @JvmStatic
        fun bind(view: View): EmptyDividerDottedBinding = EmptyDividerDottedBinding(view)
    }
}
