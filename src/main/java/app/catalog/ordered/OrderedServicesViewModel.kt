package app.catalog.ordered

import androidx.viewpager.widget.ViewPager
import app.R
import app.account.cache.CacheInteractor
import app.filter.services.ClearableSubscriptions
import app.filter.services.Refreshable
import app.ui.base.BaseMvpFragment
import app.ui.base.NavigationMarker
import catalog.tabs.CatalogPagerAdapter
import com.google.android.material.tabs.TabLayout
import org.koin.android.ext.android.inject

/**
 * The services tab: the catalog and the ordered services on two pages. CRM 2.0 (from the system
 * settings) picks the services-2.0 pages; without settings the classic ones are shown.
 */
class OrderedServicesViewModel : BaseMvpFragment(), NavigationMarker {

    override val layoutResource: Int = R.layout.fragment_services_catalog_tabs

    private val cacheInteractor: CacheInteractor by inject()

    override fun onViewReady() {
        super.onViewReady()
        val pager = requireView().findViewById<ViewPager>(R.id.services_catalog_pager)
        val tabs = requireView().findViewById<TabLayout>(R.id.services_catalog_tabs)
        val isCRM20Enabled = cacheInteractor.getSystemSettings()?.isCRM20Integration == true
        val adapter = CatalogPagerAdapter(childFragmentManager, isCRM20Enabled)
        pager.adapter = adapter
        tabs.setupWithViewPager(pager)
        // A page shown again reloads its data; pages the pager restored were not built by this adapter.
        pager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                when (val page = adapter.getCachedFragment(position) ?: adapter.instantiateItem(pager, position)) {
                    is Refreshable -> page.refresh()
                    is ClearableSubscriptions -> page.clearSubscriptions()
                }
            }
        })
    }

    companion object {
        fun newInstance(): OrderedServicesViewModel = OrderedServicesViewModel()
    }
}
