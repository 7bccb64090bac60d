/*
 * Screen that stores a PinMode and passes it to PinFragment.newInstance; ProfilePinCodeScreen
 * builds the same fragment under another name.
 */
package app.core.events

import androidx.fragment.app.Fragment
import app.auth.fingerprint.PinMode
import ru.valledex.lkkcomu.view.pin.PinFragment

internal class PinCodeScreen(val pinAction: PinMode) : ScreenBase2() {
    override val screenName = "PinCodeViewController"

    override fun createFragment(): Fragment {
        return PinFragment.newInstance(pinAction)
    }
}
