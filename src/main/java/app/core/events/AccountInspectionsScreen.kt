/*
 * Screen that holds a list of ZenraFenWarning items and passes that same list to
 * AccountInspectionsFragment.newInstance whenever a fragment is requested.
 */
package app.core.events

import app.account.inspections.AccountInspectionsFragment
import ru.valledex.lkkcomu.data.api.model.response.zenraFen.ZenraFenWarning

class AccountInspectionsScreen(val inspections: ArrayList<ZenraFenWarning>) :
    ScreenBase2() {
    override val screenName = "AccountInspectionsFragment"

    override fun createFragment(): AccountInspectionsFragment {
        return AccountInspectionsFragment.newInstance(inspections)
    }
}
