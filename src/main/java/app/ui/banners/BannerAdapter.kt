/*
 * Binds a fixed list of Banner items to RecyclerView rows, each holding one ImageView inflated
 * from item_banner. Every row gets the same content description and loads its image from the
 * banner's extension and source URL. Each row reports through onBannerLoaded, and a tap passes the
 * banner's nmLink to onBannerClick.
 */
package app.ui.banners

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import android.widget.ImageView
import ru.valledex.lkkcomu.R
import ru.valledex.lkkcomu.model.pojo.`in`.notifiactions_and_banners.banners.Banner

class BannerAdapter(
    private val banners: List<Banner>,
    private val contentDescription: String,
    private val onBannerClick: (String) -> Unit,
    private val onBannerLoaded: () -> Unit
) : RecyclerView.Adapter<BannerAdapter.BannerViewHolder>() {
    /**
     * The position indexes the list directly, and getItemCount keeps it inside the list's bounds.
     */
    override fun onBindViewHolder(holder: BannerViewHolder, position: Int) {
        holder.bind(banners[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BannerViewHolder {
        val itemView = LayoutInflater
            .from(parent.context)
            .inflate(R.layout.item_banner, parent, false)
        return BannerViewHolder(itemView)
    }

    override fun getItemCount(): Int {
        return banners.size
    }

    /**
     * This is an inner class, so it can read the adapter's contentDescription and callbacks.
     */
    inner class BannerViewHolder(
        private val rootView: View
    ) : RecyclerView.ViewHolder(rootView) {

        fun bind(banner: Banner) {
            rootView.findViewById<ImageView>(R.id.imgBanner).contentDescription = contentDescription
            rootView.findViewById<ImageView>(R.id.imgBanner).loadImage(
                ext = banner.fileExtension,
                url = banner.imgSrc,
                loaded = onBannerLoaded
            )
            // The listener is replaced on every bind, so a recycled row reports the link of the
            // banner bound to it last.
            rootView.findViewById<ImageView>(R.id.imgBanner).setOnClickListener { onBannerClick(banner.nmLink) }
        }
    }
}
