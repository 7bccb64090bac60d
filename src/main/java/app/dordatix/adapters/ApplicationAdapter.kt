/*
 * Renders a list of applications. Each row shows the contact address, the service name, the status
 * with its formatted update date, and an unread marker. A tap on the row container is passed to
 * the constructor callback. Data enters only through setApplications, which swaps the whole array
 * and triggers a full rebind; onBindViewHolder then reads each field from that array by position.
 */
package app.dordatix.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import app.LayoutIds
import app.resources.ViewIds
import app.core.live.DateUtils

import ru.valledex.lkkcomu.domain.entity.contracts_dordatix.DordatixApplication

class ApplicationAdapter(
        val onApplicationstClick: (DordatixApplication) -> Unit
) : RecyclerView.Adapter<ApplicationAdapter.ApplicationViewHolder>() {
    class ApplicationViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val addressView = itemView.findViewById<TextView>(ViewIds.applicationAddress)
        val serviceNameView = itemView.findViewById<TextView>(ViewIds.applicationServiceName)
        val statusView = itemView.findViewById<TextView>(ViewIds.applicationStatus)
        val unreadIcon = itemView.findViewById<ImageView>(ViewIds.applicationUnreadIcon)
        val container = itemView.findViewById<ConstraintLayout>(ViewIds.applicationContainer)
    }

    /**
     * Empty until setApplications is called; onApplicationClick indexes into it with the position
     * captured when the row was bound.
     */
    private var applications: Array<DordatixApplication> = arrayOf()

    private fun onApplicationClick(position: Int, view: View) {
        onApplicationstClick(applications[position])
    }

    override fun onBindViewHolder(holder: ApplicationViewHolder, position: Int) {
        holder.addressView.text = applications[position].addrContact
        holder.serviceNameView.text = applications[position].nmService
        // The status line is the status name followed by this formatted date in parentheses, both
        // taken from the same element.
        val statusDateString = DateUtils.format(applications[position]?.dtServiceStatus)
        holder.statusView.text = "${applications[position]?.nmServiceStatus} (дата обновления: $statusDateString)"

        // Both branches set the visibility, so a recycled holder never keeps the unread-icon state
        // of the row it showed before.
        if (applications[position].isNotDtRead()) {
            holder.unreadIcon.visibility = View.VISIBLE
        } else {
            holder.unreadIcon.visibility = View.GONE
        }

        // The listener is replaced on every bind, so the holder always reports the application at
        // its most recently bound position.
        holder.container.setOnClickListener {
            onApplicationClick(position, it)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ApplicationViewHolder {
        return ApplicationViewHolder(LayoutInflater.from(parent.context).inflate(LayoutIds.itemApplication, parent, false))
    }

    fun setApplications(value: Array<DordatixApplication>) {
        applications = value
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return applications.size
    }

}
