/*
 * Shows offices on a Google map as clustered markers and centers the camera on the device's last
 * known position when location permission is granted. Once the map is ready, each non-null office
 * list from the shared view model goes to showOffices. That method clears the map, builds a fresh
 * ClusterManager, groups offices by location key and adds one cluster item per group.
 * OfficeClusterRenderer draws both clusters and single items with icons from iconGenerator, based
 * on the office count and the set of providers.
 */
package app.offices.map

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.location.Criteria
import android.location.LocationManager
import android.os.Bundle
import android.view.View
import app.client.core.domain.Logger
import app.ext.hasPermission
import app.ext.systemService
import office.overview.OfficeViewModel
import app.ui.base.BoolToggle
import app.ui.base.DialogScreen
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.BitmapDescriptor
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.MarkerOptions
import com.google.maps.android.clustering.Cluster
import com.google.maps.android.clustering.ClusterItem
import com.google.maps.android.clustering.ClusterManager
import com.google.maps.android.clustering.view.ClusterRenderer
import com.google.maps.android.clustering.view.DefaultClusterRenderer
import org.koin.androidx.viewmodel.ext.android.sharedViewModel
import ru.valledex.lkkcomu.domain.entity.common.Provider
import ru.valledex.lkkcomu.domain.entity.office.Office

class OfficeMapFragment : SupportMapFragment(), DialogScreen, BoolToggle {

    private lateinit var clusterManager: ClusterManager<OfficeClusterItem>

    private val officesViewModel by sharedViewModel<OfficeViewModel>()
    private val locationManager: LocationManager by lazy {
        systemService(Context.LOCATION_SERVICE) as LocationManager
    }

    private var mapVisible: Boolean = false
    private var lastLatLng: LatLng? = null

    /**
     * Created on first use by the renderer; requireContext means that first use must happen while
     * the fragment is attached.
     */
    private val iconGenerator: OfficeIconGenerator by lazy { OfficeIconGenerator(requireContext()) }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Observation starts only inside the map-ready callback, so showOffices always gets a live
        // map, and every later emission redraws the whole map.
        getMapAsync { map ->
            officesViewModel.offices.observe(viewLifecycleOwner) { offices ->
                if (offices != null) showOffices(map, offices)
            }
        }
    }

    @SuppressLint("PotentialBehaviorOverride")
    fun showOffices(
        map: GoogleMap,
        offices: List<Office>
    ) {
        // The clear runs before the empty check, so an empty list still removes the markers from
        // the last call.
        map.clear()
        map.uiSettings.isZoomControlsEnabled = true

        if (offices.isEmpty()) {
            Logger.info("offices not found")
            return
        }
        // Each call builds a new ClusterManager, so clusterManager is initialized before the
        // listener below first uses it.
        setupClusterManager(map)

        // This replaces the ClusterManager set as the idle listener in setupClusterManager with a
        // lambda that forwards to it, so clusters are still recomputed after zooming or panning.
        map.setOnCameraIdleListener { clusterManager.onCameraIdle() }

        val locationsMap = mutableMapOf<Any, List<Office>>()
        offices.forEach {
            // Offices that share a location key go into one list, and that list becomes one
            // marker. The cast holds because every value put into the map is created by
            // mutableListOf.
            if (locationsMap.containsKey(it.location.key)) {
                (locationsMap[it.location.key] as MutableList<Office>).add(it)
            } else {
                locationsMap[it.location.key] = mutableListOf(it)
            }
        }

        val locations = locationsMap.entries
        locations.forEach {
            val location = it.value.first().location
            // Because of the &&, a group is skipped when either coordinate is exactly 0.0, not
            // only when both are.
            if (location.lat != 0.0 && location.lon != 0.0) { // если точка по дефолту, то маркер не ставим
                clusterManager.addItem(it.value.toClusterItem())
            }
        }
        clusterManager.cluster()

        if (hasPermission(Manifest.permission.ACCESS_FINE_LOCATION)) {
            // The true argument limits the choice to enabled providers, so null here means no
            // enabled provider matches the empty Criteria.
            val bestProvider = locationManager.getBestProvider(Criteria(), true)
            if (bestProvider == null) {
                Logger.warning("LocationManager getBestProvider is null. All providers list = ${locationManager.allProviders}")
            } else {
                val lastKnownLocation: android.location.Location? = locationManager.getLastKnownLocation(bestProvider)
                if (lastKnownLocation != null) {
                    map.animateCamera(
                        CameraUpdateFactory.newLatLng(
                            LatLng(
                                lastKnownLocation.latitude,
                                lastKnownLocation.longitude
                            )
                        )
                    )
                    lastLatLng = LatLng(lastKnownLocation.latitude, lastKnownLocation.longitude)
                }
                map.isMyLocationEnabled = true
                // lastLatLng outlives this call, so a position from an earlier call is reused when
                // no fix is available now. When a new fix exists, this zoom-15 animation replaces
                // the plain pan started just above.
                lastLatLng?.let { map.animateCamera(CameraUpdateFactory.newLatLngZoom(it, 15f)) }
            }
        }

        map.setOnMapLoadedCallback(null)
    }

    @SuppressLint("PotentialBehaviorOverride")
    fun setupClusterManager(map: GoogleMap) {
        clusterManager = ClusterManager<OfficeClusterItem>(context, map).apply {
            renderer = createClusterRenderer(requireContext(), map, this)
            markerCollection.setInfoWindowAdapter(ClusterViewRenderer(layoutInflater))
        }

        map.setOnCameraIdleListener(clusterManager)
        map.setOnMarkerClickListener(clusterManager)
        // Zooms to fit all items of the tapped cluster with 100 pixels of padding. Returning true
        // consumes the click so the default handling does not run.
        clusterManager.setOnClusterClickListener { cluster ->
            val builder = LatLngBounds.builder()
            cluster.items.forEach {
                builder.include(it.position)
            }

            val bounds = builder.build()
            map.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, 100))
            true
        }
    }

    private fun createClusterRenderer(
        context: Context,
        map: GoogleMap,
        clusterManager: ClusterManager<OfficeClusterItem>
    ): ClusterRenderer<OfficeClusterItem> {
        return OfficeClusterRenderer(context, map, clusterManager, this)
    }

    fun List<Office>.toClusterItem(): OfficeClusterItem {
        val location = first().location
        val latLng = LatLng(location.lat, location.lon)
        // Organization names are joined by newlines with no trailing newline, so offices A, B and
        // C give "A\nB\nC". This string becomes the item's title in the info window.
        val title = buildString {
            this@toClusterItem.forEachIndexed { index, office ->
                append(office.organization)
                if (index < size - 1) append("\n")
            }
        }
        return OfficeClusterItem(latLng, title, this)
    }

    /**
     * BoolToggle state: the flag is only stored here and returned by getValue, and nothing else in
     * this class reads it.
     */
    override fun setValue(value: Boolean) {
        mapVisible = value
    }

    override fun getValue() = mapVisible

    class OfficeClusterRenderer(
        context: Context,
        map: GoogleMap,
        clusterManager: ClusterManager<OfficeClusterItem>,
        private val fragment: OfficeMapFragment
    ) : DefaultClusterRenderer<OfficeClusterItem>(context, map, clusterManager) {

        // иконка маркера кластера
        override fun getDescriptorForCluster(cluster: Cluster<OfficeClusterItem>): BitmapDescriptor? {
            // The count adds up the offices in every item, not the items themselves. Two items
            // holding 2 and 3 offices give 5. Providers go into a Set, so each one is passed to
            // the icon generator once.
            var officesSize = 0
            val providers = mutableSetOf<Provider>()
            cluster.items.forEach { clusterItem ->
                officesSize += clusterItem.offices.size
                clusterItem.offices.forEach {
                    providers.add(it.provider)
                }
            }
            return fragment.iconGenerator.getBitmapDescriptor(
                officesSize,
                *(providers.toTypedArray())
            )
        }

        // иконка маркера для одной точки на карте
        override fun onBeforeClusterItemRendered(
            item: OfficeClusterItem,
            markerOptions: MarkerOptions
        ) {
            // A single marker can still stand for several offices at one location, so its icon
            // shows their count and their distinct providers, like a cluster does.
            val size = item.offices.size
            val providers = mutableSetOf<Provider>()
            item.offices.forEach {
                providers.add(it.provider)
            }
            markerOptions.icon(
                fragment.iconGenerator.getBitmapDescriptor(
                    size,
                    *(providers.toTypedArray())
                )
            )
        }
    }

    /**
     * OfficeIconGenerator creates [BitmapDescriptor] marker icons from [Bitmap]s.
     */
    class OfficeIconGenerator(context: Context) : BitmapIconGenerator<BitmapDescriptor>(context) {

        override fun createDescriptor(bitmap: Bitmap): BitmapDescriptor =
            BitmapDescriptorFactory.fromBitmap(bitmap)
    }

    /**
     * OfficeClusterItem is a [ClusterItem] for the [Office]s at one location.
     */
    class OfficeClusterItem(
        private val position: LatLng,
        private val organization: String,
        val offices: List<Office>
    ) : ClusterItem {

        /**
         * Position and title are fixed when the item is built by toClusterItem, so the marker sits
         * at the first office's location in the group.
         */
        override fun getPosition(): LatLng = position

        override fun getTitle(): String = organization

        override fun getSnippet(): String? = null
    }

    companion object {
        fun newInstance(): OfficeMapFragment {
            return OfficeMapFragment()
        }
    }
}
