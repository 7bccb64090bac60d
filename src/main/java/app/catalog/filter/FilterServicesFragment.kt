/*
 * Shows the services that match a filter in a vertical list, with a horizontally paged strip of
 * promos above it, inside one scroll view. The view model is built from the fragment arguments,
 * and its promo and service states drive both lists. The view binding is created in onViewReady
 * and cleared in onDestroyView; listeners and observers are set up in onViewCreated. When there is
 * more than one promo, back and forward controls move the pager through one shared smooth
 * scroller. A promo or service that is selected once is scrolled to through a posted main-thread
 * message, so the scroll runs after the current state update has been handled.
 */
package app.catalog.filter

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf
import ru.valledex.lkkcomu.R
import ru.valledex.lkkcomu.databinding.FilterServicesBinding
import ru.valledex.lkkcomu.databinding.PromoItemBinding
import ru.valledex.lkkcomu.databinding.ServiceItemBinding
import ru.valledex.lkkcomu.domain.entity.catalog.CrmServicePromo20
import ru.valledex.lkkcomu.domain.entity.catalog.FilterServices
import ru.valledex.lkkcomu.domain.entity.catalog.Service20
import app.ui.base.BaseMvpFragment
import ru.valledex.lkkcomu.presentation.screen.catalog.filter.adapter.PromosAdapter
import ru.valledex.lkkcomu.presentation.screen.catalog.filter.adapter.ServicesAdapter
import ru.valledex.lkkcomu.presentation.screen.catalog.filter.model.Promos20Ui
import app.ui.divider.DividerItemDecoration
import ru.valledex.lkkcomu.utils.ext.currentPosition
import ru.valledex.lkkcomu.utils.ext.visible

class FilterServicesFragment : BaseMvpFragment() {

    /**
     * The category id is passed only when its key is present. Bundle.getLong returns 0 for a
     * missing key, so without containsKey an absent category could not be told apart from category
     * 0.
     */
    private val viewModel: PaidServiceViewModel by viewModel {
        parametersOf(
                arguments?.getParcelable<FilterServices>(ARG_FILTER_SERVICES),
                if (arguments?.containsKey(ARG_ID_CATEGORY) == true) arguments?.getLong(ARG_ID_CATEGORY) else null,
                arguments?.getString(ARG_NOTIFICATION_PRICE_ID),
                arguments?.getString(ARG_NOTIFICATION_PROMO_ID)
        )
    }
    /**
     * Both adapters are created lazily on first use. They send item clicks straight to the view
     * model's order and open handlers.
     */
    private val servicesAdapter by lazy {
        ServicesAdapter(viewModel::orderService)
    }
    private val promoAdapter by lazy {
        PromosAdapter(viewModel::openPromo)
    }
    /**
     * One scroller instance is shared by all four promo navigation views. It is created in
     * onViewReady, and each use sets a new target position.
     */
    private var smoothScroller: RecyclerView.SmoothScroller? = null
    private var binding: FilterServicesBinding? = null

    override val layoutResource = R.layout.fragment_filter_services
    /**
     * requireNotNull throws IllegalArgumentException when this is read before onViewReady binds
     * the view or after onDestroyView clears it.
     */
    private val requiredBinding: FilterServicesBinding get() = requireNotNull(binding)

    override fun onViewReady() {
        super.onViewReady()
        binding = FilterServicesBinding.bind(requireView())

        requiredBinding.servicesRecycler.apply {
            layoutManager = LinearLayoutManager(requireContext())
            swapAdapter(servicesAdapter, true)
        }

        // SNAP_TO_START aligns the target promo with the left edge, so a page lands fully in view
        // rather than only partly scrolled in.
        smoothScroller = object : LinearSmoothScroller(context) {
            override fun getHorizontalSnapPreference(): Int {
                return LinearSmoothScroller.SNAP_TO_START
            }
        }
    }

    private fun showPromo(promosUi: Promos20Ui) {
        // An empty promo list leaves the pager untouched and hidden. Only the one-shot selected
        // promo below is still handled.
        if (!promosUi.isEmpty()) {
            requiredBinding.promoRecycler.apply {
                visible()

                layoutManager = LinearLayoutManager(this@FilterServicesFragment.context, RecyclerView.HORIZONTAL, false)

                val pagerSnapHelper = PagerSnapHelper()
                // attachToRecyclerView throws if an OnFlingListener is already set. This check
                // stops a second snap helper from being attached when showPromo runs again for new
                // state.
                if (onFlingListener == null) {
                    pagerSnapHelper.attachToRecyclerView(this)
                }

                promoAdapter.setItems(promosUi.promos)
                // Passing false keeps the views already shown, so redelivered promos rebind in
                // place.
                swapAdapter(promoAdapter, false)

                if (promosUi.promos.size > 1) {

                    // The page saved in the view model wins over the adapter default. For example,
                    // after the view is recreated with a saved position of 2, the pager reopens on
                    // the third promo.
                    val index = viewModel.selectedPosition ?: promoAdapter.defaultPosition()
                    scrollToPosition(index)

                    // The position is stored on every scroll state change, including the idle
                    // state after a snap, so the view model keeps the page that was last settled
                    // on.
                    addOnScrollListener(object : RecyclerView.OnScrollListener() {
                        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                            super.onScrollStateChanged(recyclerView, newState)
                            val currentPosition = recyclerView.currentPosition()
                            viewModel.selectedPosition = currentPosition
                        }
                    })
                    requiredBinding.promoNavigationBackButtonHelperSquare.visible()
                    requiredBinding.promoNavigationForwardButtonHelperSquare.visible()
                    requiredBinding.promoNavigationBackButton.visible()
                    requiredBinding.promoNavigationForwardButton.visible()

                    // Forward and back read the pager's current position and step by one. For
                    // example, from page 0 the forward views target page 1, and the back views
                    // target page -1.
                    requiredBinding.promoNavigationForwardButton.setOnClickListener {
                        val currentPosition = requiredBinding.promoRecycler.currentPosition()
                        scrollPromoTo(currentPosition + 1)
                    }
                    requiredBinding.promoNavigationForwardButtonHelperSquare.setOnClickListener {
                        val currentPosition = requiredBinding.promoRecycler.currentPosition()
                        scrollPromoTo(currentPosition + 1)
                    }
                    requiredBinding.promoNavigationBackButtonHelperSquare.setOnClickListener {
                        val currentPosition = requiredBinding.promoRecycler.currentPosition()
                        scrollPromoTo(currentPosition - 1)
                    }
                    requiredBinding.promoNavigationBackButton.setOnClickListener {
                        val currentPosition = requiredBinding.promoRecycler.currentPosition()
                        scrollPromoTo(currentPosition - 1)
                    }
                }
            }
        }
        // getContentIfNotHandled() yields the selected promo once, so re-delivered state does not
        // scroll and click again.
        promosUi.selectedPromo.getContentIfNotHandled()?.let(::postScrollToPromo)
    }

    /**
     * The posted scroll runs on the main thread after the current message, when the list has just
     * received its items.
     */
    private fun postScrollToPromo(promo: CrmServicePromo20) {
        Handler(Looper.getMainLooper()).post {
            scrollToPromo(promo)
        }
    }

    private fun postScrollToService(service: Service20) {
        Handler(Looper.getMainLooper()).post {
            scrollToService(service)
        }
    }

    private fun scrollToPromo(promo: CrmServicePromo20) {
        // findViewByPosition takes an adapter position; a promo whose view is not laid out
        // when this runs is opened directly.
        requiredBinding.promoRecycler.layoutManager?.findViewByPosition(promoAdapter.indexOf(promo))?.run {
            // The outer scroll view is moved to the item's y offset, and then the item's button is
            // clicked just as a user tap would be.
            requiredBinding.scrollView.smoothScrollTo(0, y.toInt())
            PromoItemBinding.bind(this).button.performClick()
        } ?: viewModel.openPromo(promo)
    }

    private fun scrollToService(service: Service20) {
        // The row found by the service's adapter index is scrolled into view in the outer scroll
        // view and then expanded.
        requiredBinding.servicesRecycler.getChildAt(servicesAdapter.indexOf(service)).run {
            requiredBinding.scrollView.smoothScrollTo(0, y.toInt())
            ServiceItemBinding.bind(this).expandableLayout.expand()
        }
    }

    private fun observeAvailability() {
        // Only a true value shows the promocode button. False or null never hides it again.
        viewModel.getIsLoading().observe(viewLifecycleOwner) {
            if (it == true) {
                requiredBinding.promocodeButton.visible()
            }
        }
    }

    private fun observeState() {
        viewModel.getServicesState().observeState { state ->
            servicesAdapter.setItems(state.services)
            // State can be delivered many times, so a divider is added only when the list has
            // items and none has been added yet.
            if (state.services.isNotEmpty() && requiredBinding.servicesRecycler.itemDecorationCount == 0) {
                val pDivider = ContextCompat.getDrawable(requireContext(), R.drawable.services_divider)
                val divider = DividerItemDecoration(pDivider, true, true)
                requiredBinding.servicesRecycler.addItemDecoration(divider)
            }
            state.selectedService.getContentIfNotHandled()?.let(::postScrollToService)
        }

        observeState(viewModel.getPromosState(), ::showPromo)
    }

    private fun setupListeners() {
        requiredBinding.toolbar.setNavigationOnClickListener { viewModel.goBack() }
        requiredBinding.promocodeButton.setOnClickListener { viewModel.openCheckout() }
    }

    /**
     * Each call sets a new target on the same scroller and starts it on the pager's layout
     * manager.
     */
    private fun FilterServicesFragment.scrollPromoTo(position: Int) {
        smoothScroller?.targetPosition = position
        requiredBinding.promoRecycler.layoutManager?.startSmoothScroll(smoothScroller)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clearing the binding drops the view references after the view is destroyed. Any later
        // requiredBinding access throws.
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupListeners()
        observeState()
        observeAvailability()
    }

    companion object {
        private const val ARG_FILTER_SERVICES = "arg_filter_services"
        private const val ARG_ID_CATEGORY = "arg_id_category"
        private const val ARG_NOTIFICATION_PRICE_ID = "ARG_NOTIFICATION_PRICE_ID"
        private const val ARG_NOTIFICATION_PROMO_ID = "ARG_NOTIFICATION_PROMO_ID"

        /**
         * categoryId is stored only when it is not null, which is what the containsKey check in
         * the view model factory relies on. The two string ids are always stored, even when null.
         */
        fun newInstance(
                filterServices: FilterServices,
                categoryId: Long? = null,
                priceId: String? = null,
                promoId: String? = null
        ) = FilterServicesFragment().apply {
            val args = Bundle()
            args.putParcelable(ARG_FILTER_SERVICES, filterServices)
            if (categoryId != null) {
                args.putLong(ARG_ID_CATEGORY, categoryId)
            }
            args.putString(ARG_NOTIFICATION_PRICE_ID, priceId)
            args.putString(ARG_NOTIFICATION_PROMO_ID, promoId)
            arguments = args
        }
    }

}
