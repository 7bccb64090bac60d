/*
 * Lists ad subscription rows, using the items' own identity and content checks to diff updates and
 * building each row from the h_subscribe_sv layout with the shared callback.
 */
package profile.subscribes.adapter

import android.view.ViewGroup
import app.R
import app.ext.inflate
import app.ui.state.footer.BaseDiffAdapter
import androidx.recyclerview.widget.DiffUtil
import profile.subscribes.adapter.holder.AdsViewHolder
import ru.valledex.lkkcomu.model.pojo.`4`.ProfileSubscribeAds

class AdsAdapter : BaseDiffAdapter<ProfileSubscribeAds, AdsViewHolder>(DIFF_CALLBACK){

    companion object {
        val DIFF_CALLBACK = object : DiffUtil.ItemCallback<ProfileSubscribeAds>() {

            override fun areContentsTheSame(oldItem: ProfileSubscribeAds, newItem: ProfileSubscribeAds): Boolean = oldItem.areContentsTheSame(newItem)

            override fun areItemsTheSame(oldItem: ProfileSubscribeAds, newItem: ProfileSubscribeAds): Boolean = oldItem.areItemsTheSame(newItem)
        }
    }

    /**
     * Must be assigned before the first row is created; every holder keeps the instance it was
     * given at creation.
     */
    lateinit var callback: AdSubscribeCallback

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AdsViewHolder {
        return AdsViewHolder(parent.inflate(R.layout.h_subscribe_sv), callback)
    }
}
