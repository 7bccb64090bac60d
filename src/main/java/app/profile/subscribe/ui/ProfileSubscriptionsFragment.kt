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
 * providers' news channels. Opened for one account (a notice's subscription details), only that
 * account's bills.
 */
class ProfileSubscriptionsFragment : SubscribeAdsFragment() {

    private val idService: Int? get() = arguments?.takeIf { it.containsKey(ARG_ID_SERVICE) }?.getInt(ARG_ID_SERVICE)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val adapter = if (idService == null) ConcatAdapter(createMesAdapter(), createAdapter()) else createMesAdapter()
        renderState(object : SubscribeAdsState {
            override val title: String = getString(if (idService == null) R.string.profile_subscriptions else R.string.subscription_details)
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
        profileViewModel.mesSubscriptions.data.observe(viewLifecycleOwner) {
            it?.let { list -> adapter.items = list.filter { item -> idService == null || item.idService == idService } }
        }
        return adapter
    }

    companion object {
        private const val ARG_ID_SERVICE = "arg_id_service"

        fun create() = ProfileSubscriptionsFragment()

        /** The subscription details of the account [idService]. */
        fun details(idService: Int) = ProfileSubscriptionsFragment().apply { arguments = Bundle().apply { putInt(ARG_ID_SERVICE, idService) } }
    }
}
