/*
 * Screen that wraps one RefAndDocApplication, possibly null, and builds a new
 * RefAndDocDetailsFragment from it each time createFragment is called.
 */
package app.core.events

import app.ui.balancedetails.RefAndDocDetailsFragment
import ru.valledex.lkkcomu.domain.entity.ballance_details.RefAndDocApplication

class ApplyHistoryScreen(val item: RefAndDocApplication?) : ScreenBase2() {
    override val screenName = "InformationAboutApplyHistoryFragment"

    override fun createFragment(): RefAndDocDetailsFragment {
        return RefAndDocDetailsFragment.newInstance(item)
    }
}
