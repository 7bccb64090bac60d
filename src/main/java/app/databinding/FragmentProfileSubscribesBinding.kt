/*
 * Exposes the subscriptions screen's views: toolbar, two containers, two lists, a hint, and delete
 * and clear buttons. All are looked up by id once, when bind wraps the inflated root, and stay the
 * same objects for the life of the binding.
 */
package app.databinding

import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import app.R

/** View binding written by hand: the views of fragment_profile_subscribes, looked up by id. */
class FragmentProfileSubscribesBinding private constructor(val root: View) {
    val toolbar: Toolbar = root.findViewById(R.id.toolbar)
    val mesContainer: View = root.findViewById(R.id.mesContainer)
    val mesHint: TextView = root.findViewById(R.id.mesHint)
    val mesRecycler: RecyclerView = root.findViewById(R.id.mesRecycler)
    val adsContainer: View = root.findViewById(R.id.adsContainer)
    val adsRecycler: RecyclerView = root.findViewById(R.id.adsRecycler)
    val deleteButton: Button = root.findViewById(R.id.deleteButton)
    val clearButton: Button = root.findViewById(R.id.clearButton)

    companion object {
        @JvmStatic
        fun bind(view: View): FragmentProfileSubscribesBinding = FragmentProfileSubscribesBinding(view)
    }
}
