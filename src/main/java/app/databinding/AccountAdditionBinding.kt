package app.databinding

import android.view.View
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import app.R

/** View binding written by hand for account_addition: the form of a new account. */
class AccountAdditionBinding private constructor(val root: View) {
    val toolbar: Toolbar = root.findViewById(R.id.toolbar)
    val recyclerView: RecyclerView = root.findViewById(R.id.recycler_view)
    val button: View = root.findViewById(R.id.button)

    companion object {
        @JvmStatic
        fun bind(view: View): AccountAdditionBinding = AccountAdditionBinding(view)
    }
}
