/*
 * Holds the ad subscription screen's views, found once by id under the view given to bind: a
 * toolbar, an image, a hint, a count and a list.
 */
package app.databinding

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import app.R

/** View binding written by hand: the views of fragment_subscribe_ads, looked up by id. */
class SubscribeAdsBinding private constructor(val root: View) {
    /**
     * Several layouts use the id toolbar, but each binding searches only its own root, so they do
     * not clash.
     */
    val toolbar: Toolbar = root.findViewById(R.id.toolbar)
    val image: ImageView = root.findViewById(R.id.image)
    val subscriptionHintTv: TextView = root.findViewById(R.id.subscriptionHintTv)
    val countTv: TextView = root.findViewById(R.id.countTv)
    val recyclerView: RecyclerView = root.findViewById(R.id.recyclerView)

    companion object {
        @JvmStatic
        fun bind(view: View): SubscribeAdsBinding = SubscribeAdsBinding(view)
    }
}
