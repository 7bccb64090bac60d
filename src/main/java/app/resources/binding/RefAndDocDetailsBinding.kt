/*
 * Binds an inflated fragment_ref_and_doc_details root, the layout that
 * LayoutResources.fragmentRefAndDocDetails names, field by field when the object is built. bind
 * inflates nothing.
 */
package app.resources.binding

import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import app.R

/** View binding written by hand for fragment_ref_and_doc_details: an application and its messages. */
class RefAndDocDetailsBinding private constructor(val root: View) {
    /**
     * The id toolbar is also used by other layouts. The lookup is scoped to root, so only this
     * layout's toolbar is found.
     */
    val toolbar: Toolbar = root.findViewById(R.id.toolbar)
    val title: TextView = root.findViewById(R.id.ref_doc_title)
    val status: TextView = root.findViewById(R.id.ref_doc_status)
    val number: TextView = root.findViewById(R.id.ref_doc_number)
    val date: TextView = root.findViewById(R.id.ref_doc_date)
    val client: TextView = root.findViewById(R.id.ref_doc_client)
    val submitButton: Button = root.findViewById(R.id.ref_doc_submit)
    val messagesList: RecyclerView = root.findViewById(R.id.ref_doc_messages)

    companion object {
        @JvmStatic
        fun bind(view: View): RefAndDocDetailsBinding = RefAndDocDetailsBinding(view)
    }
}
