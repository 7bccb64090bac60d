/*
 * Shows call center contacts as rows with the provider name, the phone and an optional logo, and
 * passes a tapped row's contact to the callback given at construction. Each row is inflated from
 * one layout, and its holder keeps the three views it fills. The contacts list is read directly
 * for the count and for binding, and nothing here notifies observers when it is replaced, so the
 * dialog assigns it before attaching the adapter.
 */
package app.callcenter.contacts.ui

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.LayoutIds
import app.resources.ViewIds
import app.util.ext.inflate
import office.callcenter.logo.ProviderLogoMapper
import ru.valledex.lkkcomu.domain.entity.tmk_contact_center.TmkCallCenterContact

class ContactListAdapter(
    private val onContactSelected: (TmkCallCenterContact) -> Unit
) : RecyclerView.Adapter<ContactListAdapter.ContactViewHolder>() {

    var contacts: List<TmkCallCenterContact> = listOf()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ContactViewHolder {
        return ContactViewHolder(parent.inflate(LayoutIds.callCenterContactItem))
    }

    override fun onBindViewHolder(holder: ContactViewHolder, position: Int) =
        holder.bind(contacts[position])

    override fun getItemCount(): Int = contacts.size


    inner class ContactViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        /**
         * Views are looked up once per inflated row, so bind only sets values on recycled holders.
         */
        private val titleView: TextView = itemView.findViewById(ViewIds.providerName)
        private val phoneView: TextView = itemView.findViewById(ViewIds.contactPhone)
        private val logoView: ImageView = itemView.findViewById(ViewIds.providerLogo)

        fun bind(callCenterContact: TmkCallCenterContact) {
            // The logo is set only when kdProvider is present and the mapper finds a resource for
            // it. Otherwise the image view is left empty.
            logoView.setImageDrawable(null)
            callCenterContact.kdProvider?.let { kdProvider ->
                val logo = ProviderLogoMapper().find(kdProvider.toInt())
                logo?.let {
                    logoView.setImageResource(logo)
                }
            }
            // The listener captures the contact bound now, so a recycled holder reports its newest
            // contact rather than an earlier one.
            itemView.setOnClickListener { onContactSelected(callCenterContact) }
            titleView.text = callCenterContact.nmProvider
            phoneView.text = callCenterContact.nnContactPhone
        }

    }

}
