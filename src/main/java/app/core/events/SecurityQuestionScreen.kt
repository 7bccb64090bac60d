/*
 * Screen that holds a service id and two flags, isEmailSubscribed and withCheckbox, and passes all
 * three in that order to LsQuestionFragment.newInstance.
 */
package app.core.events

import app.ui.lsquestion.LsQuestionFragment

internal class SecurityQuestionScreen(
    val serviceId: String,
    val isEmailSubscribed: Boolean,
    val withCheckbox: Boolean
) : ScreenBase2() {
    override val screenName = "SecurityQuestionViewController"

    override fun createFragment(): LsQuestionFragment {
        return LsQuestionFragment.newInstance(serviceId, isEmailSubscribed, withCheckbox)
    }
}
