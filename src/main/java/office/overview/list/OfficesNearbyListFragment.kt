/*
 * Builds the nearby-offices screen each time the fragment's view is ready. It adds the list child
 * fragment if none is there yet and wires two tabs that swap the list and map containers. It also
 * observes the shared OfficeViewModel for loading, errors, call-centre contacts and requests to
 * locate the user again. Location goes from the permission prompt to LocationManager's network
 * provider and then into viewModel.selectLocation, first as the last known fix and then as live
 * updates. One update listener at most is kept in locationListener; it is replaced on each new
 * request and removed in onDestroyView.
 */
package office.overview.list

import android.Manifest
import android.content.Context
import android.location.LocationListener
import android.location.LocationManager
import android.view.View
import app.R
import app.ext.ViewUtils
import app.ext.requestNetworkLocation
import app.offices.map.OfficeMapFragment
import app.ui.base.BaseMvpFragment
import app.ui.base.NavigationMarker
import com.google.android.material.tabs.TabLayout
import office.callcenter.CallCenterDialog
import office.overview.OfficeViewModel
import org.koin.androidx.viewmodel.ext.android.sharedViewModel
import permission.request.PermissionRequester
import presentation.office.location.LocationFragment
import ru.valledex.lkkcomu.domain.entity.office.CallCenterContact
import ru.valledex.lkkcomu.domain.entity.office.Location

/**
 * Offices near the user: a list (LocationFragment) and a map (OfficeMapFragment) on two tabs,
 * both fed by the activity's OfficeViewModel. The user's location, once the permission is given,
 * orders the list by distance.
 */
class OfficesNearbyListFragment : BaseMvpFragment(), NavigationMarker {

    override val layoutResource: Int = R.layout.fragment_offices_nearby_list

    private val viewModel: OfficeViewModel by sharedViewModel()

    /**
     * Kept so that setLoading before the view exists is applied when it is made.
     */
    private var loading = false

    /** The location updates asked for, stopped when the view goes or they are asked for again. */
    private var locationListener: LocationListener? = null

    fun setLoading(loading: Boolean) {
        this.loading = loading
        // view is null before the view is made and after it is destroyed, so this line then does
        // nothing and only the field keeps the value.
        view?.findViewById<View>(R.id.offices_progress)?.let { ViewUtils.setVisible(it, loading) }
    }

    override fun onViewReady() {
        super.onViewReady()
        // Replays a loading state that was set while there was no view.
        setLoading(loading)
        // A LocationFragment restored by the child fragment manager is found here, so only an
        // empty container gets a new one and the list is never stacked twice.
        if (childFragmentManager.findFragmentById(R.id.offices_list_container) == null) {
            childFragmentManager.beginTransaction()
                .replace(R.id.offices_list_container, LocationFragment())
                .commit()
        }

        val tabs = requireView().findViewById<TabLayout>(R.id.offices_tabs)
        // The order of the tabs is part of the logic: showMap treats position 1 as the map, so
        // adding the tabs in another order swaps what they show.
        tabs.addTab(tabs.newTab().setText(R.string.offices_tab_list))
        tabs.addTab(tabs.newTab().setText(R.string.offices_tab_map))
        tabs.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            // Only a change of selection switches views; reselecting the current tab does nothing.
            override fun onTabSelected(tab: TabLayout.Tab) = showMap(tab.position == 1)
            override fun onTabUnselected(tab: TabLayout.Tab) = Unit
            override fun onTabReselected(tab: TabLayout.Tab) = Unit
        })

        val callCenter = requireView().findViewById<View>(R.id.offices_call_center)
        // The click only asks the view model for the contacts; the dialog opens later, when
        // callCenterContacts emits.
        callCenter.setOnClickListener { viewModel.showContacts() }

        // Null values are skipped rather than treated as false.
        viewModel.loading.observe(viewLifecycleOwner) { if (it != null) setLoading(it) }
        viewModel.errorMessageRes.observe(viewLifecycleOwner) { res ->
            if (res != null) showErrorDialog(getString(res))
        }
        // A null LiveData value, or a null from getContentIfNotHandled, opens no dialog.
        viewModel.callCenterContacts.observe(viewLifecycleOwner) { value ->
            value?.getContentIfNotHandled()?.let(::showContacts)
        }
        // Location switched on again: ask for it once more.
        viewModel.locationLoading.observe(viewLifecycleOwner) { enabled ->
            if (enabled == true) requestLocation()
        }
        // The call centre's phones load with the screen; until they are there, the button waits.
        observeState(viewModel.finishEvents, onLoading = { callCenter.isEnabled = !it })

        // Asks for location on every new view. The permission answer may arrive later, which is
        // why the callback checks isAdded.
        requestLocation()
    }

    /**
     * The map is made on first use only; the list stays underneath.
     */
    private fun showMap(visible: Boolean) {
        val mapContainer = requireView().findViewById<View>(R.id.offices_map_container)
        // A map fragment restored after recreation is found here, so a new one is made only when
        // the container holds none.
        var map = childFragmentManager.findFragmentById(R.id.offices_map_container) as? OfficeMapFragment
        // Switching to the list never creates the map. With visible false and no map yet, map
        // stays null and only the containers toggle.
        if (visible && map == null) {
            map = OfficeMapFragment.newInstance()
            childFragmentManager.beginTransaction()
                .replace(R.id.offices_map_container, map)
                .commit()
        }
        // Reaches an existing or newly made map on hiding as well as showing; with no map, nothing
        // is called.
        map?.setValue(visible)
        ViewUtils.setVisible(mapContainer, visible)
        // The list container always gets the opposite visibility of the map container. Its
        // fragment stays added while it is hidden.
        ViewUtils.setVisible(requireView().findViewById(R.id.offices_list_container), !visible)
    }

    private fun showContacts(contacts: List<CallCenterContact>) {
        val dialog = CallCenterDialog.newInstance(contacts)
        // A chosen contact goes straight to viewModel.callContactPhone. The dialog is shown in
        // childFragmentManager under the tag call_center.
        dialog.setOnContactSelectedListener(viewModel::callContactPhone)
        dialog.show(childFragmentManager, "call_center")
    }

    private fun requestLocation() {
        // A new PermissionRequester is built on each call against the activity's result registry.
        // isAdded guards locateUser, whose requireContext would throw once the fragment is
        // detached.
        PermissionRequester(requireActivity().activityResultRegistry, requireContext())
            .requestPermission(Manifest.permission.ACCESS_FINE_LOCATION) { granted ->
                if (granted && isAdded) locateUser()
            }
    }

    private fun locateUser() {
        val locationManager = requireContext().getSystemService(Context.LOCATION_SERVICE) as LocationManager
        // Only the network provider is used. If it is off, nothing is reported and any earlier
        // listener is left as it was.
        if (!locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) return
        // The cached fix, if there is one, is sent at once, so the list can be ordered before the
        // first live update arrives.
        locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER)?.let {
            viewModel.selectLocation(Location(it.latitude, it.longitude))
        }
        // Removing the previous listener first keeps at most one stream of updates running when
        // locateUser runs again, for example after locationLoading turns true.
        locationListener?.let(locationManager::removeUpdates)
        // The listener that requestNetworkLocation returns is kept so it can be removed later;
        // each update is sent to the view model as a new Location.
        locationListener = locationManager.requestNetworkLocation({
            viewModel.selectLocation(Location(it.latitude, it.longitude))
        })
    }

    override fun onDestroyView() {
        // Updates stop while the context is still reachable. Clearing the field means the next
        // view starts with nothing to remove.
        locationListener?.let((requireContext().getSystemService(Context.LOCATION_SERVICE) as LocationManager)::removeUpdates)
        locationListener = null
        super.onDestroyView()
    }

    companion object {
        fun create(): OfficesNearbyListFragment = OfficesNearbyListFragment()
    }
}
