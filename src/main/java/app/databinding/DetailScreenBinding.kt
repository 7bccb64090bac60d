package app.databinding

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.R

/** View binding written by hand for detail_screen: one slide's picture, title and text. */
class DetailScreenBinding private constructor(val root: View) {
    val image: ImageView = root.findViewById(R.id.image)
    val title: TextView = root.findViewById(R.id.title)
    val content: TextView = root.findViewById(R.id.content)

    companion object {
        @JvmStatic
        fun bind(view: View): DetailScreenBinding = DetailScreenBinding(view)
    }
}
