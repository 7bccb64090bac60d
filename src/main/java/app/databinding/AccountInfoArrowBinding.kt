package app.databinding

import android.widget.ImageView

/** View binding written by hand for account_info_arrow: the arrow of a collapsible block. */
class AccountInfoArrowBinding private constructor(val root: ImageView) {

    companion object {
        @JvmStatic
        fun bind(view: ImageView): AccountInfoArrowBinding = AccountInfoArrowBinding(view)
    }
}
