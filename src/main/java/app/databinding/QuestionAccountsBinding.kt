package app.databinding

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.R

/** View binding written by hand: the views of its layout, looked up by id. */
class QuestionAccountsBinding private constructor(val root: View) {
    val recyclerView: RecyclerView = root.findViewById(R.id.recycler_view)

    companion object {
        @JvmStatic
        fun bind(view: View): QuestionAccountsBinding = QuestionAccountsBinding(view)
    }
}
