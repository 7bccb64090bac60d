package app.profile.subscribe.ui

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.RecyclerView
import app.R
import profile.subscribes.adapter.MesAdapter
import profile.subscribes.adapter.MesSubscribeCallback

/**
 * The profile's subscriptions: how each account's bills are delivered (e-mail or paper), then the
 * providers' news channels.
 */
class ProfileSubscriptionsFragment : SubscribeAdsFragment() {

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val adapter = ConcatAdapter(createMesAdapter(), createAdapter())
        renderState(object : SubscribeAdsState {
            override val title: String = getString(R.string.profile_subscriptions)
            override val adapter: RecyclerView.Adapter<*> = adapter
        })
    }

    /** Switching bills to e-mail opens the e-mail form; switching to paper saves at once. */
    private fun createMesAdapter(): MesAdapter {
        val adapter = MesAdapter {}
        adapter.callback = object : MesSubscribeCallback {
            override fun onEmailToggled(position: Int, isChecked: Boolean) {
                val item = adapter.items.getOrNull(position) ?: return
                if (isChecked) profileViewModel.setEmailCheckedMesSubscriptionAndOpen(item, true)
                else profileViewModel.setMesSubscription(item, false)
            }

            override fun onAddressToggled(position: Int, isChecked: Boolean) {
                val item = adapter.items.getOrNull(position) ?: return
                if (isChecked) profileViewModel.setMesSubscription(item, false)
                else profileViewModel.setEmailCheckedMesSubscriptionAndOpen(item, true)
            }
        }
        profileViewModel.mesSubscriptions.data.observe(viewLifecycleOwner) { it?.let { list -> adapter.items = list } }
        return adapter
    }

    companion object {
        fun create() = ProfileSubscriptionsFragment()
    }
}
