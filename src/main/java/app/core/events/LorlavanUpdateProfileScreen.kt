/*
 * Screen that holds a list of VlParam entries and an isFromProfile flag, false unless set, and
 * passes both to LorlavanUpdateProfileFragment.newInstance in that order.
 */
package app.core.events

import app.lorlavan.fragment.LorlavanUpdateProfileFragment
import ru.valledex.lkkcomu.data.api.model.response.lorlavan.VlParam

internal class LorlavanUpdateProfileScreen(
    val vlParams: List<VlParam>,
    val isFromProfile: Boolean = false
) : ScreenBase2() {
    override val screenName = "LorlavanUpdateProfileViewController"

    override fun createFragment(): LorlavanUpdateProfileFragment {
        return LorlavanUpdateProfileFragment.newInstance(vlParams, isFromProfile)
    }
}
