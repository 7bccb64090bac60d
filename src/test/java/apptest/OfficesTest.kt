package apptest

import android.Manifest
import android.content.Intent
import android.location.Location
import android.location.LocationManager
import android.net.ConnectivityManager
import android.view.View
import app.R
import app.core.ui.NavigationGroup
import app.ui.base.ConnectionRelay
import com.google.android.material.tabs.TabLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.koin.core.context.GlobalContext
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Offices near the user, the map page, the call centre and the location broadcast. */
class OfficesTest : AuthFlowTest() {

    private val context get() = RuntimeEnvironment.getApplication()
    private val locations get() = context.getSystemService(LocationManager::class.java)

    private val central = "Энергосбыт, центральный офис"
    private val michurinskaya = "Энергосбыт, офис на Мичуринской"
    private val water = "Водоканал, абонентский отдел"

    /** The device lets the app read its location; the network provider is on or off, at a point beside the water office. */
    private fun device(locationOn: Boolean) {
        shadowOf(context).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        shadowOf(locations).setProviderEnabled(LocationManager.NETWORK_PROVIDER, locationOn)
        shadowOf(locations).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, Location(LocationManager.NETWORK_PROVIDER).apply {
            latitude = 52.7300
            longitude = 41.4400
            time = System.currentTimeMillis()
        })
    }

    private fun openOfficesTab() {
        signIn()
        openTab(NavigationGroup.OFFICES)
        app.settle { shows(central) }
    }

    /** The offices' names in the order the list shows them. */
    private fun order(): List<String> = app.visibleTexts().filter { it in listOf(central, michurinskaya, water) }

    @Test
    fun officesTabListsNearestFirst() {
        device(locationOn = true)
        openOfficesTab()

        app.settle { order().first() == water }
        assertEquals(listOf(water, central, michurinskaya), order())
        assertTrue(shows("Ваше местоположение: 52.73000, 41.44000"))
        assertTrue(shows("23 м") && shows("1.3 км") && shows("3.6 км"))

        // Asked again when location is switched on anew, the updates replace the earlier ones; they stop with the screen.
        context.sendBroadcast(Intent("android.location.GPS_ENABLED_CHANGE").putExtra("enabled", true))
        repeat(10) { app.step() }
        assertEquals(1, shadowOf(locations).locationUpdateListeners.size)
        app.recreate()
        app.settle { shows(water) && shadowOf(locations).locationUpdateListeners.isNotEmpty() }
        repeat(10) { app.step() }
        assertEquals(1, shadowOf(locations).locationUpdateListeners.size)
    }

    /** Without signing in and without a location the list keeps the backend's order and shows no distances. */
    @Test
    fun loginScreenOpensOfficesWithoutLocation() {
        app.launch().settle { app.isShown(R.id.loginInput) }
        tap(R.id.authInLinkOffices)
        app.settle { shows(water) }

        assertEquals(listOf(central, michurinskaya, water), order())
        assertFalse(app.isShown(R.id.office_location))
        assertFalse(app.visibleTexts().any { it.endsWith(" км") || it.endsWith(" м") })
    }

    @Test
    fun mapTabShowsMapPage() {
        openOfficesTab()
        app.view<TabLayout>(R.id.offices_tabs).getTabAt(1)!!.select()

        app.settle { "OfficeMapFragment" in app.screenName() }
        assertTrue(app.isShown(R.id.offices_map_container))
        assertFalse(app.isShown(R.id.offices_list_container))
    }

    /** The call-centre button lists the providers' phones; the chosen one opens in the dialer. */
    @Test
    fun callCentreContactOpensDialer() {
        openOfficesTab()
        app.settle { app.view<View>(R.id.offices_call_center).isEnabled }
        tap(R.id.offices_call_center)
        app.settle { shows("8 800 100-00-02") }
        assertTrue(shows("Энергосбыт") && shows("8 800 100-00-01"))

        app.tapText("Водоканал")
        app.settle { app.outside.any { it.action == Intent.ACTION_DIAL } }
        assertEquals(listOf("tel:8 800 100-00-02"), app.outside.filter { it.action == Intent.ACTION_DIAL }.map { it.dataString })
        assertFalse(shows("8 800 100-00-01"))
    }

    /** Location turned on while the offices show: the system's broadcast makes the list ask again and sort by distance. */
    @Test
    fun locationTurnedOnSortsOffices() {
        device(locationOn = false)
        openOfficesTab()
        repeat(10) { app.step() }
        assertEquals(listOf(central, michurinskaya, water), order())

        shadowOf(locations).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true)
        context.sendBroadcast(Intent("android.location.GPS_ENABLED_CHANGE").putExtra("enabled", true))

        app.settle { order() == listOf(water, central, michurinskaya) }
    }

    @Test
    fun networkChangeReachesConnectionRelay() {
        app.launch().settle { app.isShown(R.id.loginInput) }
        val connection = GlobalContext.get().get<ConnectionRelay>().observeConnection().test()
        val network = context.getSystemService(ConnectivityManager::class.java)
        val connected = network.activeNetworkInfo

        shadowOf(network).setActiveNetworkInfo(null)
        context.sendBroadcast(Intent(ConnectivityManager.CONNECTIVITY_ACTION))
        app.step()
        shadowOf(network).setActiveNetworkInfo(connected)
        context.sendBroadcast(Intent(ConnectivityManager.CONNECTIVITY_ACTION))
        app.step()

        connection.assertValues(false, true)
    }
}
