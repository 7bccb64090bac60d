/*
 * Fills the views of fragment_office_location. The constructor looks up the location line, the
 * empty text and the RecyclerView, and attaches a private adapter. showOffices replaces the whole
 * list, and showLocation shows or hides the coordinates line. The adapter and holder are private,
 * so offices reach the rows only through this class.
 */
package office.overview.location

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.R
import app.ext.ViewUtils
import ru.valledex.lkkcomu.domain.entity.office.Location
import ru.valledex.lkkcomu.domain.entity.office.Office

/**
 * Puts the offices and the user's location into the views of fragment_office_location.
 */
class LocationPresenter(view: View) {

    private val locationView: TextView = view.findViewById(R.id.office_location)
    private val emptyView: TextView = view.findViewById(R.id.office_list_empty)
    private val adapter = OfficeAdapter()

    /**
     * The list is wired once per presenter, so each new view needs a new presenter, as
     * LocationBaseFragment makes in onViewReady.
     */
    init {
        val list = view.findViewById<RecyclerView>(R.id.office_list)
        list.layoutManager = LinearLayoutManager(view.context)
        list.adapter = adapter
    }

    /** Offices with a known distance come nearest first; the others keep their order after them. */
    fun showOffices(offices: List<Office>) {
        // Zero or negative distances count as unknown and sort last. For example, distances 0,
        // 1500 and 300 come out as 300, 1500, 0. sortedBy is stable, so several offices without a
        // distance keep the order they arrived in.
        adapter.offices = offices.sortedBy { if (it.distance > 0.0) it.distance else Double.MAX_VALUE }
        // The whole list is swapped at once, so every row is rebound.
        adapter.notifyDataSetChanged()
        ViewUtils.setVisible(emptyView, offices.isEmpty())
    }

    /** An unknown location (0.0, 0.0) hides the line. */
    fun showLocation(location: Location) {
        // Either coordinate being exactly zero counts as unknown, so (0.0, 37.6) is hidden as
        // well.
        val known = location.lat != 0.0 && location.lon != 0.0
        ViewUtils.setVisible(locationView, known)
        if (known) {
            // The two raw doubles go to the office_location format string, which decides how they
            // are rounded.
            locationView.text = locationView.context.getString(R.string.office_location, location.lat, location.lon)
        }
    }

    private class OfficeAdapter : RecyclerView.Adapter<OfficeHolder>() {
        /**
         * Only ever replaced as a whole by showOffices, never changed in place.
         */
        var offices: List<Office> = emptyList()

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            OfficeHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_office, parent, false))

        override fun onBindViewHolder(holder: OfficeHolder, position: Int) = holder.bind(offices[position])

        override fun getItemCount() = offices.size
    }

    private class OfficeHolder(view: View) : RecyclerView.ViewHolder(view) {
        private val organization: TextView = view.findViewById(R.id.office_organization)
        private val address: TextView = view.findViewById(R.id.office_address)
        private val timeOfWork: TextView = view.findViewById(R.id.office_time_of_work)
        private val phone: TextView = view.findViewById(R.id.office_phone)
        private val distance: TextView = view.findViewById(R.id.office_distance)

        fun bind(office: Office) {
            val context = itemView.context
            organization.text = office.organization
            address.text = office.address
            timeOfWork.text = office.timeOfWork
            phone.text = office.phone
            // Empty hours or phone hide their rows. The text is still set first, so a recycled row
            // never keeps another office's values.
            ViewUtils.setVisible(timeOfWork, office.timeOfWork.isNotEmpty())
            ViewUtils.setVisible(phone, office.phone.isNotEmpty())
            ViewUtils.setVisible(distance, office.distance > 0.0)
            // Distances are in metres. 1500.0 is shown with office_distance_km as 1.5, while 999.9
            // uses office_distance_m as 999, because toInt truncates.
            distance.text = if (office.distance >= 1000.0) {
                context.getString(R.string.office_distance_km, office.distance / 1000.0)
            } else {
                context.getString(R.string.office_distance_m, office.distance.toInt())
            }
        }
    }
}
