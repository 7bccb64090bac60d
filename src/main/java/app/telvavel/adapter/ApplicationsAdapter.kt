/*
 * RecyclerView adapter for a list of applications. setApplications replaces the whole array and
 * rebinds every row. onBindViewHolder fills the title, status, status date, client and new-message
 * icon from the item at that position. A tap on the row container passes that item to the
 * constructor callback, and each ApplicationViewHolder looks up its views once when it is created.
 */
package app.telvavel.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import app.resources.ResourceIdsI
import app.resources.ViewIds
import app.core.live.DateUtils
import ru.valledex.lkkcomu.domain.entity.ballance_details.RefAndDocApplication

class ApplicationsAdapter(
    private val onApplicationstClick: (RefAndDocApplication) -> Unit
) : RecyclerView.Adapter<ApplicationsAdapter.ApplicationViewHolder>() {

    /**
     * Starts empty, so getItemCount is 0 until setApplications is called; the array is held by
     * reference.
     */
    private var applications: Array<RefAndDocApplication> = arrayOf()

    class ApplicationViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val titleView: TextView = itemView.findViewById(ViewIds.applicationTitle)
        val statusView: TextView = itemView.findViewById(ViewIds.applicationStatus)
        val dateView: TextView = itemView.findViewById(ViewIds.applicationStatusDate)
        val clientView: TextView = itemView.findViewById(ViewIds.applicationClient)
        val newMessageIcon: ImageView = itemView.findViewById(ViewIds.applicationNewMessages)
        val container: ConstraintLayout = itemView.findViewById(ViewIds.applicationContainer)
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): ApplicationViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(ResourceIdsI.itemApplication, parent, false)
        return ApplicationViewHolder(view)
    }

    override fun onBindViewHolder(
        holder: ApplicationViewHolder,
        position: Int
    ) {
        val date = DateUtils.formatDate(applications[position].dtCreate)
        val serviceStatusDate = DateUtils.formatDate(applications[position].dtServiceStatus)
        // The title is the service id followed by the formatted creation date, joined by a fixed
        // word in the template.
        holder.titleView.text = "${applications[position].idService} от $date"
        holder.statusView.text = applications[position].nmServiceStatus.toString()
        holder.dateView.text = "c $serviceStatusDate"
        holder.clientView.text = applications[position].nmClient
        // Comparing with true treats a null flag like false and hides the icon. Both branches set
        // visibility because a recycled holder keeps the previous row's state.
        if(applications[position].prNewMessages == true) {
            holder.newMessageIcon.visibility = View.VISIBLE
        } else {
            holder.newMessageIcon.visibility = View.GONE
        }
        // The listener captures the position at bind time and reads applications at click time. It
        // relies on setApplications always rebinding every row, so that the position matches the
        // current array.
        holder.container.setOnClickListener { onApplicationClick(position, it) }
    }

    override fun getItemCount(): Int = applications.size

    fun setApplications(value: Array<RefAndDocApplication>) {
        applications = value
        // There is no diffing; every visible row is rebound.
        notifyDataSetChanged()
    }

    private fun onApplicationClick(position: Int, view: View) {
        onApplicationstClick.invoke(applications[position])
    }
}
