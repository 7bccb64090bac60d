package ru.valledex.lkkcomu.databinding

import android.view.View

/** View binding written by hand over the dialog_ranking layout. */
class DialogRankingBinding private constructor(val root: View) {

    companion object {
        @JvmStatic
        fun bind(view: View): DialogRankingBinding = DialogRankingBinding(view)
    }
}
