/*
 * Adapter for providers' advertising subscriptions, with one row per provider and up to four
 * channel blocks (email, phone, Viber, WhatsApp), each with its own switch. Switch states live in
 * checkedModes, keyed by the (item, mode) pair rather than in the items, so they survive row
 * recycling, and a key with no entry shows as on. Each switch change stores the new state and then
 * passes the (item, mode) pair to the callback. The pair carries no on/off value, so the receiver
 * must track state by counting changes.
 */
package q.b.b.v.j.o.unsubscribe.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.SwitchCompat
import androidx.recyclerview.widget.RecyclerView
import app.mobile.client.LayoutIds
import app.resources.ViewIds
import ru.valledex.lkkcomu.model.pojo.`in`.profile_subscribes.ProfileSubscribeAds
import ru.valledex.lkkcomu.model.pojo.`in`.profile_subscribes.ProfileSubscriptionMode

class SubscribeAdsAdapter(private val onUnsubscribeChoose: ((Pair<ProfileSubscribeAds, ProfileSubscriptionMode>) -> Unit)) :
	RecyclerView.Adapter<SubscribeAdsAdapter.ProviderViewHolder>() {

	/**
	 * checkedModes is not cleared here, and map keys compare items with equals, so an equal item
	 * in a new array picks up its earlier switch states.
	 */
	var subscribeAds: Array<ProfileSubscribeAds> = arrayOf()
		set(value) {
			field = value
			notifyDataSetChanged()
		}

	/**
	 * A missing key means the user has never touched that switch. For example, on the first bind
	 * of item A the EMAIL key is missing and the switch shows on; turning it off stores false, and
	 * later binds show it off.
	 */
	private val checkedModes = mutableMapOf<Pair<ProfileSubscribeAds, ProfileSubscriptionMode>, Boolean>()

	override fun onBindViewHolder(holder: ProviderViewHolder, position: Int) {
		with(holder) {
			logoView.setImageResource(subscribeAds[position].logoImg as Int)
			nameText.text = subscribeAds[position].nmProvider
			// Hiding a block does not skip its switch, which is still bound and given a listener
			// below.
			if (subscribeAds[position].isEmailPrSubscr) {
				emailBlock.visibility = View.VISIBLE
				emailText.text = subscribeAds[position].nmEmail
			}
			else emailBlock.visibility = View.GONE
			// The listener is removed before isChecked is set, so restoring the stored state does
			// not report a change to the callback.
			emailSwitch.setOnCheckedChangeListener(null)
			emailSwitch.isChecked = checkedModes[subscribeAds[position] to ProfileSubscriptionMode.EMAIL] ?: true
			emailSwitch.setOnCheckedChangeListener { _, isChecked ->
					checkedModes[subscribeAds[position] to ProfileSubscriptionMode.EMAIL] = isChecked
					onUnsubscribeChoose.invoke(
						subscribeAds[position] to ProfileSubscriptionMode.EMAIL
					)
				}

			if (subscribeAds[position].isPhonePrSubscr) {
				phoneBlock.visibility = View.VISIBLE
				phoneText.text = subscribeAds[position].nnPhone
			}
			else phoneBlock.visibility = View.GONE
			phoneSwitch.setOnCheckedChangeListener(null)
			// The phone switch uses the PHYSICAL mode, which is the key the view model maps to the
			// phone subscription fields.
			phoneSwitch.isChecked = checkedModes[subscribeAds[position] to ProfileSubscriptionMode.PHYSICAL] ?: true
			phoneSwitch.setOnCheckedChangeListener { _, isChecked ->
					checkedModes[subscribeAds[position] to ProfileSubscriptionMode.PHYSICAL] = isChecked
					onUnsubscribeChoose.invoke(
						subscribeAds[position] to ProfileSubscriptionMode.PHYSICAL
					)
				}

			if (subscribeAds[position].isViberPrSubscr) {
				viberBlock.visibility = View.VISIBLE
				// Viber and WhatsApp rows both display nnPhone, the same number as the phone row.
				viberPhoneText.text = subscribeAds[position].nnPhone
			}
			else viberBlock.visibility = View.GONE
			viberSwitch.setOnCheckedChangeListener(null)
			viberSwitch.isChecked = checkedModes[subscribeAds[position] to ProfileSubscriptionMode.VIBER] ?: true
			viberSwitch.setOnCheckedChangeListener { _, isChecked ->
					checkedModes[subscribeAds[position] to ProfileSubscriptionMode.VIBER] = isChecked
					onUnsubscribeChoose.invoke(
						subscribeAds[position] to ProfileSubscriptionMode.VIBER
					)
				}

			if (subscribeAds[position].isWhatsappPrSubscr) {
				whatsappBlock.visibility = View.VISIBLE
				whatsappPhoneText.text = subscribeAds[position].nnPhone
			}
			else whatsappBlock.visibility = View.GONE
			whatsappSwitch.setOnCheckedChangeListener(null)
			whatsappSwitch.isChecked = checkedModes[subscribeAds[position] to ProfileSubscriptionMode.WHATSAPP] ?: true
			whatsappSwitch.setOnCheckedChangeListener { _, isChecked ->
					checkedModes[subscribeAds[position] to ProfileSubscriptionMode.WHATSAPP] = isChecked
					onUnsubscribeChoose.invoke(
						subscribeAds[position] to ProfileSubscriptionMode.WHATSAPP
					)
				}
		}
	}

	override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ProviderViewHolder {
		val view = LayoutInflater.from(parent.context)
			.inflate(LayoutIds.itemSubscribeAds, parent, false)
		return ProviderViewHolder(view)
	}

	override fun getItemCount(): Int = subscribeAds.size

	/**
	 * The holder looks up all fourteen views once at creation, so binding a recycled row does no
	 * findViewById calls.
	 */
	class ProviderViewHolder(
		view: View
	) : RecyclerView.ViewHolder(view) {
		val emailBlock: LinearLayout = view.findViewById(ViewIds.emailBlockId)
		val phoneBlock: LinearLayout = view.findViewById(ViewIds.phoneBlockId)
		val viberBlock: LinearLayout = view.findViewById(ViewIds.viberBlockId)
		val whatsappBlock: LinearLayout = view.findViewById(ViewIds.whatsappBlockId)
		val logoView: AppCompatImageView = view.findViewById(ViewIds.logoViewId)
		val nameText: AppCompatTextView = view.findViewById(ViewIds.nameTextId)
		val emailText: AppCompatTextView = view.findViewById(ViewIds.emailTextId)
		val phoneText: AppCompatTextView = view.findViewById(ViewIds.phoneTextId)
		val viberPhoneText: AppCompatTextView = view.findViewById(ViewIds.viberPhoneTextId)
		val whatsappPhoneText: AppCompatTextView = view.findViewById(ViewIds.whatsappPhoneTextId)
		val emailSwitch: SwitchCompat = view.findViewById(ViewIds.emailSwitchId)
		val phoneSwitch: SwitchCompat = view.findViewById(ViewIds.phoneSwitchId)
		val viberSwitch: SwitchCompat = view.findViewById(ViewIds.viberSwitchId)
		val whatsappSwitch: SwitchCompat = view.findViewById(ViewIds.whatsappSwitchId)
	}
}
