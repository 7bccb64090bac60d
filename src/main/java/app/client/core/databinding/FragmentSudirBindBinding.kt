package app.client.core.databinding

import android.view.View
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import app.R

/** View binding written by hand: the views of fragment_lorlavan_bind, looked up by id. */
class FragmentSudirBindBinding private constructor(val root: View) {
    val toolbar: Toolbar = root.findViewById(R.id.toolbar)
    val recycler: RecyclerView = root.findViewById(R.id.recycler)

    companion object {
        @JvmStatic
        fun bind(view: View): FragmentSudirBindBinding = FragmentSudirBindBinding(view)
    }
}
