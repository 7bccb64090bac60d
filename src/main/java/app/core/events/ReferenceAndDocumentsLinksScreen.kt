/*
 * Screen that opens LinksFragment for one SaveLsReportDetails value, which is fixed at
 * construction and passed unchanged to newInstance.
 */
package app.core.events

import app.ui.balancedetails.LinksFragment
import ru.valledex.lkkcomu.domain.entity.telvaVel.SaveLsReportDetails

class ReferenceAndDocumentsLinksScreen(
    private val saveLsReportDetails: SaveLsReportDetails
) : ScreenBase2() {

    override val screenName: String = "ReferenceAndDocumentsLinksFragment"

    override fun createFragment(): LinksFragment {
        return LinksFragment.newInstance(saveLsReportDetails)
    }
}
