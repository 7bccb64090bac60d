/*
 * Shows call-center contacts in a RecyclerView, one row per contact with its provider name, phone
 * number and a provider icon drawn as the circle's background. A tap on a row hands that row's
 * contact to the callback given in the constructor. Both binding and the item count read the
 * contacts property.
 */
package office.callcenter

import android.view.View
import android.view.ViewGroup

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import app.R
import app.ui.screens.office.callcenter.mapper.ProviderIconMapper
import app.ext.inflate

import android.widget.TextView

import ru.valledex.lkkcomu.domain.entity.office.CallCenterContact

class CallCenterAdapter(private val onContactSelected: (CallCenterContact) -> Unit) :
    RecyclerView.Adapter<CallCenterAdapter.ContactViewHolder>() {

    /**
     * Assigning a new list does not notify the adapter, so the list has to be set before the
     * adapter is attached to the RecyclerView.
     */
    var contacts: List<CallCenterContact> = emptyList()

    override fun onBindViewHolder(holder: ContactViewHolder, position: Int) =
        holder.bind(contacts[position])

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ContactViewHolder =
        ContactViewHolder(parent.inflate(R.layout.item_call_center_contact))

    override fun getItemCount(): Int = contacts.size

    inner class ContactViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        /**
         * Every bind sets a new click listener, so a recycled row reports the contact it shows now
         * and not an earlier one.
         */
        fun bind(callCenterContact: CallCenterContact) {
            // When the mapper returns null for the provider, the background is cleared.
            val icon = ProviderIconMapper().map(callCenterContact.kdProvider)
            itemView.setOnClickListener { onContactSelected(callCenterContact) }
            itemView.findViewById<TextView>(R.id.tv_call_center_contact_name).text= callCenterContact.providerName
            itemView.findViewById<TextView>(R.id.tv_call_center_contact_phone).text= callCenterContact.phoneNumber

            itemView.findViewById<View>(R.id.iv_circle_background).background = icon?.let { ContextCompat.getDrawable(itemView.context, it) }
        }
    }
}
