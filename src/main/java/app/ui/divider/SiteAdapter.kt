/*
 * Shows a fixed list of sites as clickable rows, each with a logo and a name. onCreateViewHolder
 * inflates the row layout. onBindViewHolder hands the site at that position and the shared click
 * callback to the holder. The holder picks a drawable by provider, then sets the texts and the
 * listener. The list is given at construction and no method changes it.
 */
package app.ui.divider

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import app.util.ext.inflate
import app.resources.DrawableResources
import app.resources.LayoutResources
import app.resources.ViewIds

import ru.valledex.lkkcomu.domain.entity.common.Provider
import ru.valledex.lkkcomu.domain.resources.Site

class SiteAdapter(
    private val sites: List<Site>,
    private val onItemClick: (Site) -> Unit,
) : RecyclerView.Adapter<SiteAdapter.SiteViewHolder>() {

    override fun onBindViewHolder(holder: SiteViewHolder, position: Int) {
        // Rows are reused, so each bind passes the callback again and the listener always reports
        // the site now shown.
        holder.bind(sites[position], onItemClick)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SiteViewHolder {
        return SiteViewHolder(parent.inflate(LayoutResources.itemSite))
    }

    override fun getItemCount(): Int = sites.size

    class SiteViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        fun bind(site: Site, onItemClick: (Site) -> Unit) {
            // Eleven providers map to a logo. Any other provider throws NotImplementedError while
            // its row is being bound.
            val v = when (site.provider) {
                Provider.MES -> DrawableResources.logoMes
                Provider.MOE -> DrawableResources.logoMoe
                Provider.TMB -> DrawableResources.logoTmb
                Provider.SAR -> DrawableResources.logoSar
                Provider.TRTC -> DrawableResources.logoTrtc
                Provider.ALT -> DrawableResources.logoAlt
                Provider.UFA -> DrawableResources.logoUfa
                Provider.TMK -> DrawableResources.logoTmk
                Provider.REPAIR_FOND -> DrawableResources.logoRepairFond
                Provider.VLD -> DrawableResources.logoVld
                Provider.VLG -> DrawableResources.logoVlg
                else -> throw NotImplementedError("This provider not implemented yet")
            }
            with(itemView) {
                // The drawable is loaded with the row view's own context.
                findViewById<ImageView>(ViewIds.siteLogo).setImageDrawable(
                    ContextCompat.getDrawable(
                        context,
                        v
                    )
                )
                findViewById<TextView>(ViewIds.siteName).text = site.name
                // Each bind replaces the listener, so an old site is never reported.
                setOnClickListener { onItemClick(site) }
            }
        }
    }
}
