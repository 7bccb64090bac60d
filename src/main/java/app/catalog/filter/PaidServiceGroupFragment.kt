/*
 * Shows a dialog with a spinner of paid-service groups and a list of services, backed by
 * PaidServicesViewModel. onViewReady binds the view, attaches the service adapter and observes two
 * streams: group lists rebuild the spinner via showGroups, and service lists are pushed into the
 * adapter. Choosing a group reports its id and position to the view model, and clicking a service
 * goes through ServiceClickHandler to orderService. The binding exists only between onViewReady
 * and onDestroyView, while the adapter lives as long as the fragment.
 */
package app.catalog.filter

import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import app.catalog.filter.adapter.GroupAdapter
import app.databinding.PaidServiceGroupBinding
import app.resources.ResourceIdsI
import app.ui.base.BaseMvpFragment.LiveDataObserver
import app.ui.base.DialogScreen
import org.koin.androidx.viewmodel.ext.android.viewModel
import ru.valledex.lkkcomu.domain.entity.catalog.PaidServiceGroup
import ru.valledex.lkkcomu.domain.entity.catalog.Service

class PaidServiceGroupFragment : ServicesCatalogFragment(), DialogScreen {
    companion object {
        fun create() : PaidServiceGroupFragment {
            return PaidServiceGroupFragment()
        }
    }

    private val paidServicesViewModel: PaidServicesViewModel by viewModel()
    /**
     * Built once per fragment instance, so the same adapter is reattached each time a new view is
     * bound.
     */
    private val adapterLazy: GroupAdapter by lazy {
        GroupAdapter(ServiceClickHandler(this))
    }
    private var groupBindingOrNull: PaidServiceGroupBinding? = null
    /**
     * Reading this before onViewReady sets the binding, or after onDestroyView clears it, throws
     * IllegalStateException.
     */
    private val groupBinding: PaidServiceGroupBinding
        get() = groupBindingOrNull ?: throw IllegalStateException("binding is not initialized")
    override fun provideViewModel(): PaidServicesViewModel {
        return paidServicesViewModel
    }

    override fun onViewReady() {
        super.onViewReady()
        // Must run before groupBinding is read on the next line.
        groupBindingOrNull = PaidServiceGroupBinding.bind(requireView())
        groupBinding.groupsList.adapter = groupsAdapter

        provideViewModel().paidServiceGroups.observe(viewLifecycleOwner, LiveDataObserver(::updateGroups))

        provideViewModel().services.observe(viewLifecycleOwner, LiveDataObserver(::submitServices))
    }

    override fun onDestroyView() {
        // The adapter outlives the view, so it is detached from the list before the binding
        // reference is dropped.
        groupBindingOrNull?.groupsList?.adapter = null
        groupBindingOrNull = null
        super.onDestroyView()
    }

    private fun updateGroups(groups: List<PaidServiceGroup>?) {
        if (groups != null) {
            showGroups(groups)
        }
    }

    /**
     * Null lists are skipped; a non-null list is passed to the adapter's setItems.
     */
    private fun submitServices(services: List<Service>?) {
        if (services != null) {
            groupsAdapter.setItems(services)
        }
    }

    /**
     * The spinner shows an extra first entry ahead of the group titles, which shifts spinner
     * positions by one. With groups [A, B], position 1 is A and position 2 is B, and picking B
     * sends groups[1].id with position 2.
     */
    fun showGroups(groups: List<PaidServiceGroup>) {
        val adapter = ArrayAdapter(
            requireContext(),
            ResourceIdsI.spinnerItem,
            arrayListOf("Все").apply {
                addAll(groups.map { it.title })
            }
        )
        groupBinding.servicesCatalogPaidServiceGroup.adapter = adapter
        groupBinding.servicesCatalogPaidServiceGroup.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                // position 0 is the "all groups" entry added above
                if (position == 0) {
                    provideViewModel().selectAccountIndex(null, position)
                } else {
                    provideViewModel().selectAccountIndex(groups[position - 1].id, position)
                }
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {

            }
        }

    }

    private val groupsAdapter: GroupAdapter
        get() = adapterLazy


    /**
     * Given to GroupAdapter as its click callback. It keeps a reference to the fragment and
     * forwards each clicked service to the view model's orderService.
     */
    class ServiceClickHandler(private val fragment: PaidServiceGroupFragment) : Function1<Service, Unit> {
        override fun invoke(service: Service) {
            fragment.provideViewModel().orderService(service)
        }

    }
}
