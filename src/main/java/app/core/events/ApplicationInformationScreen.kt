/*
 * Screen that wraps one DordatixApplication, which may be null, and builds a DordatixFragment for
 * it through newInstance on each request.
 */
package app.core.events

import app.contracts.dordatix.detail.DordatixFragment
import ru.valledex.lkkcomu.domain.entity.contracts_dordatix.DordatixApplication

class ApplicationInformationScreen(val item: DordatixApplication?) : ScreenBase2() {
    override val screenName = "ApplicationInformationFragment"

    override fun createFragment(): DordatixFragment {
        return DordatixFragment.newInstance(item)
    }
}
