/*
 * Binds the presenter's orderedServices list to the RecyclerView, and a tap on a service's URL is
 * passed to the presenter's openUrl.
 */
package app.mobile.client.ui.feature.catalog.payment

import app.bill.payment.OrderedServiceAdapter
import app.filter.services.OrderedServicesFragment
import app.ui.base.DialogScreen
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * The ordered services of the classic catalog; a service that can be paid opens its payment page.
 */
class OrderedPaymentListFragment : OrderedServicesFragment(), DialogScreen {

    /**
     * This fragment serves a single provider.
     */
    override val isMultiProvider = false

    private val presenter: OrderedServicesListPresenter by viewModel()

    /**
     * Built lazily, once per fragment instance. Its click callback goes back to the same
     * presenter.
     */
    private val adapter by lazy { OrderedServiceAdapter { url -> presenter.openUrl(url) } }

    override fun getViewModel() = presenter

    override fun onViewReady() {
        super.onViewReady()
        // The adapter is attached before the list is observed, so the first value lands in a list
        // that is already bound.
        binding.recyclerView.adapter = adapter
        // An empty list clears the adapter, and any other list replaces the services shown.
        presenter.orderedServices.observe(viewLifecycleOwner) { services ->
            if (services.isEmpty()) adapter.clearServices() else adapter.setServices(services)
        }
    }

    companion object {
        fun newInstance() = OrderedPaymentListFragment()
    }
}
