/*
 * Screen that holds an optional ProfileSubscribeMes item and an isChecked flag, and passes both
 * unchanged to SubscribeEmailFragment.newInstance to build the fragment.
 */
package app.core.events

import app.profile.subscribe.ui.SubscribeEmailFragment
import ru.valledex.lkkcomu.model.pojo.`4`.ProfileSubscribeMes

class SubscriptionChangeScreen(
    val item: ProfileSubscribeMes?,
    val isChecked: Boolean
) : ScreenBase2() {
    override val screenName = "SubsrcChangeSubscriptionFragment"

    override fun createFragment(): SubscribeEmailFragment {
        return SubscribeEmailFragment.newInstance(item, isChecked)
    }
}
