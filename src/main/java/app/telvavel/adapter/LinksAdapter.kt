/*
 * Shows one row per LinksResponse, labelled with its nmFile. Tapping the label passes that entry's
 * nmlink string to onLinkClick, and setLinks swaps the backing array and refreshes all rows.
 */
package app.telvavel.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.resources.ResourceIdsI
import app.resources.ViewIds
import ru.valledex.lkkcomu.data.api.model.response.telvaVel.LinksResponse

class LinksAdapter(
    private val onLinkClick: (String) -> Unit
) : RecyclerView.Adapter<LinksAdapter.LinkViewHolder>() {

    private var links: Array<LinksResponse> = arrayOf()

    class LinkViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val nameView: TextView = itemView.findViewById(ViewIds.linkName)
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): LinkViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(ResourceIdsI.itemLink, parent, false)
        return LinkViewHolder(view)
    }

    override fun onBindViewHolder(
        holder: LinkViewHolder,
        position: Int
    ) {
        holder.nameView.text = links[position].nmFile
        // The position is captured at bind time; since setLinks always rebinds all rows, it
        // matches the array that the click reads.
        holder.nameView.setOnClickListener { onLinkItemClick(position, it) }
    }

    override fun getItemCount(): Int = links.size

    fun setLinks(value: Array<LinksResponse>) {
        links = value
        notifyDataSetChanged()
    }

    private fun onLinkItemClick(position: Int, view: View) {
        // Only the link string is passed on; the callback does not receive the file name.
        onLinkClick.invoke(links[position].nmlink)
    }
}
