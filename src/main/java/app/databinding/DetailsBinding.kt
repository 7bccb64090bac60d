package app.databinding

import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import app.R

/** View binding written by hand for details: a toolbar over an information text. */
class DetailsBinding private constructor(val root: View) {
    val toolbar: Toolbar = root.findViewById(R.id.toolbar)
    val contentText: TextView = root.findViewById(R.id.content_text)

    companion object {
        @JvmStatic
        fun bind(view: View): DetailsBinding = DetailsBinding(view)
    }
}
