/*
 * Shows a list of promo services passed in as fragment arguments and lets the user order one.
 * newInstance packs the services, the promo type and the promocode into the bundle. The view model
 * is built from those same arguments, the toolbar title is chosen from the type, and the adapter
 * sends item clicks to orderService. Messages from promocodeEvents are shown in a dialog.
 */
package app.catalog.promo.order

import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.core.text.HtmlCompat
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.R
import ru.valledex.lkkcomu.presentation.screen.catalog.filter.adapter.ServicesAdapter
import app.ext.getStringRes
import app.ui.base.BaseMvpFragment
import app.ui.divider.DividerItemDecoration
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf
import ru.valledex.lkkcomu.domain.entity.catalog.Service20

class PromoServicesFragment : BaseMvpFragment() {

    /**
     * Missing arguments fall back to an empty service list and a null promocode. The parcelable
     * array is turned back into a list for the view model's constructor.
     */
    private val serviceOrderViewModel: ServiceOrderViewModel by viewModel { parametersOf(arguments?.getParcelableArray(ARG_SERVICE_PROMOCODE_20)?.toList() ?: listOf<Service20>(), arguments?.getString(ARG_PROMOCODE, "")) }

    override val layoutResource = R.layout.fragment_promo_services

    /**
     * Lazy, so the view model is resolved on first use; an item click calls orderService with that
     * item's service.
     */
    private val adapter: ServicesAdapter by lazy { ServicesAdapter(serviceOrderViewModel::orderService) }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        view.findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener { serviceOrderViewModel.goBack() }

        (arguments?.getSerializable(ARG_PROMO_TYPE) as? PromoType)?.let {
            // The title is left unchanged when the type argument is missing or is not a PromoType.
            view.findViewById<Toolbar>(R.id.toolbar).title = when (it) {
                PromoType.PROMOCODE -> requireContext().getStringRes(R.string.promo_services_promocode_title)
                PromoType.PROMO_BANNER -> requireContext().getStringRes(R.string.promo_services_banner_title)
            }
        }

        val recyclerView = view.findViewById<RecyclerView>(R.id.promo_services_recycler)
        recyclerView.apply {
            layoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.VERTICAL, false)
            isNestedScrollingEnabled = false
            adapter = this@PromoServicesFragment.adapter
        }

        // Observing with viewLifecycleOwner ties the observer to the view's lifecycle rather than
        // the fragment's.
        serviceOrderViewModel.services.observe(viewLifecycleOwner, Observer {
            if (it != null) {
                adapter.items = it
                val dr = ContextCompat.getDrawable(requireContext(), R.drawable.services_divider)
                recyclerView.addItemDecoration(DividerItemDecoration(dr, true, true))
            }
        })

        // Each event is unwrapped with getContentIfNotHandled, and a dialog is shown only when
        // that yields a message.
        serviceOrderViewModel.promocodeEvents.observe(viewLifecycleOwner, Observer { event ->
            event?.getContentIfNotHandled()?.let { showPromocodeMessage(it) }
        })
    }

    private fun showPromocodeMessage(message: String) {
        val activity = activity
        // Skips the dialog when the fragment has no activity or the activity is finishing.
        if (activity != null && !activity.isFinishing) {
            // Newlines become <br> because the text is rendered as HTML, where plain line breaks
            // would collapse into spaces.
            val text = message.replace("\n", "<br>")
            showDialog(
                    getString(R.string.promocode_message_title),
                    HtmlCompat.fromHtml(text, HtmlCompat.FROM_HTML_MODE_LEGACY),
                    getString(R.string.lbl_ok) to {}
            )
        }
    }

    companion object Factory {

        const val ARG_PROMOCODE = "arg_promocode"

        const val ARG_PROMO_TYPE = "arg_promo_type"

        const val ARG_SERVICE_PROMOCODE_20 = "arg_service_promocode_20"

        /**
         * promocode defaults to an empty string, so ARG_PROMOCODE is always present in the bundle
         * when the fragment is made here.
         */
        fun newInstance(crmServicePromo20: List<Service20>, type: PromoType, promocode: String = ""): PromoServicesFragment {
            val fragment = PromoServicesFragment()
            fragment.arguments = Bundle().apply {
                putSerializable(ARG_PROMO_TYPE, type)
                putParcelableArray(ARG_SERVICE_PROMOCODE_20, crmServicePromo20.toTypedArray())
                putString(ARG_PROMOCODE, promocode)
            }
            return fragment
        }
    }
}
