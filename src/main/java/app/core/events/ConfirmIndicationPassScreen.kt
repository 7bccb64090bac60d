/*
 * Screen that opens CorrectionConfirmFragment with a message and a switch label, plus an optional
 * flag and an integer correction code.
 */
package app.core.events

import app.counter.correction2.CorrectionConfirmFragment
import app.ui.base.BaseMvpFragment

class ConfirmIndicationPassScreen(
    private val message: String,
    private val switchText: String,
    private val isWithoutConfirm:Boolean = false,
    private val prCorrect:Int = 0
) : ScreenBase2() {
    override val screenName = "ConfirmIndicationPassController"

    override fun createFragment(): BaseMvpFragment {
        // A caller passing only message and switchText gets false and 0 here.
        return CorrectionConfirmFragment.newInstance(message, switchText,isWithoutConfirm,prCorrect)
    }
}
