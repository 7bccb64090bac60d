/*
 * Declares a single no-argument callback for reacting to tab changes.
 */
package accounts.overview

interface AccountTabListener {

    fun onTabsChanged()
}
