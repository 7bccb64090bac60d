/*
 * Container fragment for one tab. It holds a child fragment stack in tab_container and passes its
 * Cicerone navigator to a router obtained from Koin. onStart builds a new navigator. onResume
 * hands it to the router if the tab is shown and opens the tab's default screen when the container
 * is empty. onPause, or hiding the tab, calls removeNavigator. The tab comes from the container
 * name argument, parsed as a NavigationGroup, so newInstance must get a valid constant name.
 */
package app.ui.base

import accounts.overview.AccountsFragment
import android.os.Bundle
import app.account.view.AccountView
import app.core.events.AccountsScreen
import app.core.ui.NavigationGroup
import app.core.ui.TabChangeListener
import app.core.ui.TabNavigatorFactory
import app.ext.lazyNone
import app.client.core.domain.Logger
import app.question.history.BackHandler
import app.resources.ResourceIdsI
import app.resources.ViewIds
import org.koin.android.ext.android.getKoin
import ru.terrakok.cicerone.Navigator

class TabsFragment : BaseMvpFragment() {

    /**
     * Set in onStart, so reading it earlier throws UninitializedPropertyAccessException.
     */
    lateinit var navigator: Navigator

    private val router: AccountView by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        getKoin().get(AccountView::class, null, null)
    }

    private val tab by lazyNone {
        // valueOf throws IllegalArgumentException for a name that is not a NavigationGroup
        // constant.
        NavigationGroup.valueOf(containerName)
    }

    private val containerName: String
        get() {
            // Throws if the fragment was created without newInstance, because the argument is then
            // missing.
            return requireArguments().getString(EXTRA_CONTAINER_NAME)!!
        }

    override val layoutResource: Int get() {
        return ResourceIdsI.fragment_tabs
    }

    /**
     * The checks run in order. A child that handles the press itself stops the chain. A
     * NavigationMarker child makes the router navigate to the accounts screen. An AccountsFragment
     * child finishes the activity, and the checks then go on. A ConnectionAware child decides the
     * result.
     */
    override fun handleBackPress(): Boolean {
        val rootFragmentManager = this.childFragmentManager
        val activeFragment = rootFragmentManager.findFragmentById(ViewIds.tab_container)

        if (activeFragment is BackHandler && activeFragment.handleBackPress()) {
            return true
        }

        if (activeFragment is NavigationMarker) {
            this.router.navigateTo(NavigationGroup.ACCOUNTS, AccountsScreen())
            return false
        }

        if (activeFragment is AccountsFragment) {
            this.activity?.finish()
        }

        if (activeFragment is ConnectionAware) {
            return activeFragment.handleBackPress()
        }

        return false
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)

        if (hidden) {
            this.router.removeNavigator()
        } else {

            this.router.setNavigator(this.containerName, this.navigator)

        }
    }

    /**
     * Runs before super.onPause, the reverse of onResume, which sets the navigator after super.
     */
    override fun onPause() {
        this.router.removeNavigator()
        super.onPause()
    }

    override fun onResume() {
        super.onResume()

        val shownTab = !this.isHidden

        Logger.d("Set navigator, fragment: " + TabsFragment::class.java.name + ", is visible: " + shownTab + ", container name: " + this.containerName)

        if (shownTab) {
            this.router.setNavigator(this.containerName, this.navigator)
        }

        val childFragment = this.childFragmentManager.findFragmentById(ViewIds.tab_container)

        // Only an empty container gets the default screen, so a child stack restored by the
        // fragment manager is kept.
        if (childFragment == null) {
            this.router.replaceScreen(this.tab.defaultScreen)
        }
    }

    override fun onStart() {
        super.onStart()

        // A new navigator is built on every start. The activity must implement
        // TabChangeListener, or the cast throws.
        val tabFragment = TabNavigatorFactory.create(
            tab,
            requireActivity(),
            ViewIds.tab_container,
            this.childFragmentManager,
            this.requireActivity() as TabChangeListener
        )

        this.navigator = tabFragment
    }

    companion object {
        private const val EXTRA_CONTAINER_NAME = "tcf_extra_name"

        @JvmStatic
        fun newInstance(containerName: String): TabsFragment {
            val args = Bundle()
            args.putString(EXTRA_CONTAINER_NAME, containerName)
            val result = TabsFragment()
            result.arguments = args
            return result
        }
    }
}
