package ru.valledex.lkkcomu.databinding

import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import app.R

/** View binding written by hand: the views of the agreement layout, looked up by id. */
class AgreementBinding private constructor(val root: View) {
    val content: TextView = root.findViewById(R.id.agreement_content)
    val accept: View = root.findViewById(R.id.agreement_accept)
    val cancel: View = root.findViewById(R.id.agreement_cancel)

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater): AgreementBinding =
            AgreementBinding(inflater.inflate(R.layout.agreement, null, false))
    }
}
