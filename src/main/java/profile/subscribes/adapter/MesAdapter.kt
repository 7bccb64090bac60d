/*
 * Lists message subscription rows, diffed by the items' own checks, and hands a one-time highlight
 * target to the next holder it creates.
 */
package profile.subscribes.adapter

import android.view.ViewGroup
import app.R
import app.ext.inflate
import app.ui.state.footer.BaseDiffAdapter
import androidx.recyclerview.widget.DiffUtil
import profile.subscribes.adapter.holder.MesViewHolder
import ru.valledex.lkkcomu.model.pojo.`4`.ProfileSubscribeMes

class MesAdapter(private val itemWasShowed: (Int?) -> Unit): BaseDiffAdapter<ProfileSubscribeMes, MesViewHolder>(DIFF_CALLBACK){

    companion object {
        val DIFF_CALLBACK = object : DiffUtil.ItemCallback<ProfileSubscribeMes>() {

            override fun areContentsTheSame(oldItem: ProfileSubscribeMes, newItem: ProfileSubscribeMes): Boolean = oldItem.areContentsTheSame(newItem)

            override fun areItemsTheSame(oldItem: ProfileSubscribeMes, newItem: ProfileSubscribeMes): Boolean = oldItem.areItemsTheSame(newItem)
        }
    }

    /**
     * Taken by the first holder created after it is set and cleared here, so only that holder gets
     * it; the holder compares it with an item's service id, not its list position.
     */
    var pendingPosition: Int? = null

    lateinit var callback: MesSubscribeCallback

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MesViewHolder {
        // Holders get a lambda that calls itemWasShowed with null.
        return MesViewHolder(parent.inflate(R.layout.h_subscribe_lk), callback, { itemWasShowed(null) }).apply {
            this@MesAdapter.pendingPosition?.let {
                this.pendingPosition = it
                this@MesAdapter.pendingPosition = null
            }
        }
    }
}
