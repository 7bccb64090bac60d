/*
 * RecyclerView adapter that lists accounts by address, each with a switch marking it for
 * unsubscribe. Assigning statuses redraws the whole list. A switch change writes the new state
 * into the item's isChooseForUnsubscribe and then passes that same item to the callback. The
 * callback therefore sees the flag already updated.
 */
package q.b.b.v.j.o.unsubscribe.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.SwitchCompat
import androidx.recyclerview.widget.RecyclerView
import app.mobile.client.LayoutIds
import app.resources.ViewIds
import ru.valledex.lkkcomu.domain.entity.delete_account.GetPdSubscrStatus

class AddressStatusAdapter(private val onUnsubscribeChoose: ((GetPdSubscrStatus) -> Unit)) :
	RecyclerView.Adapter<AddressStatusAdapter.AddressViewHolder>() {

	var statuses: Array<GetPdSubscrStatus> = arrayOf()
		set(value) {
			field = value
			notifyDataSetChanged()
		}

	override fun onBindViewHolder(holder: AddressViewHolder, position: Int) {
		with(holder) {
			// Default text is the account number followed by the address in brackets, for example
			// 123 (Main St). It is replaced below for two provider codes.
			addressText.text = "${statuses[position].nnLs} (${statuses[position].nmAddress})"
			logoView.setImageResource(statuses[position].logoImg as Int)
			// providers 3 and 4 show the address only
			when (statuses[position].kdProvider.toInt()) {
				3 -> {
					addressText.text = statuses[position].nmAddress
				}
				4 -> {
					addressText.text = statuses[position].nmAddress
				}
			}
			// The old listener is removed first, so setting isChecked on a recycled holder does
			// not fire the callback for the previous item.
			addressCheckBox.setOnCheckedChangeListener(null)
			addressCheckBox.isChecked = statuses[position].isChooseForUnsubscribe == true
			// position is captured at bind time, so the listener updates the item that was bound
			// to this row.
			addressCheckBox.setOnCheckedChangeListener { _, isSelected ->
				statuses[position].isChooseForUnsubscribe = isSelected
				onUnsubscribeChoose.invoke(statuses[position])
			}
		}
	}

	override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AddressViewHolder {
		val view = LayoutInflater.from(parent.context)
			.inflate(LayoutIds.itemSubscribeStatus, parent, false)
		return AddressViewHolder(view)
	}

	override fun getItemCount(): Int = statuses.size

	class AddressViewHolder(
		view: View
	) : RecyclerView.ViewHolder(view) {
		val addressText: TextView = view.findViewById(ViewIds.addressTextId)
		val logoView: AppCompatImageView = view.findViewById(ViewIds.logoViewId)
		val addressCheckBox: SwitchCompat = view.findViewById(ViewIds.addressCheckBoxId)
	}
}
