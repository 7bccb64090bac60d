package ru.valledex.lkkcomu.databinding

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.R

/** View binding written by hand for help: where to find the account number. */
class HelpBinding private constructor(val root: View) {
    val accountNumberHelpImage: ImageView = root.findViewById(R.id.account_number_help_image)
    val textView: TextView = root.findViewById(R.id.text_view)
    val close: View = root.findViewById(R.id.close)

    companion object {
        @JvmStatic
        fun bind(view: View): HelpBinding = HelpBinding(view)
    }
}
