/*
 * Screen that opens FillEmptyFieldsFragment in a FillEmptyFieldsMode chosen by the caller when the
 * screen is built, then passed unchanged to newInstance.
 */
package app.core.events

import auth.emptyfields.ui.FillEmptyFieldsFragment
import ru.valledex.lkkcomu.domain.entity.empty_fields.FillEmptyFieldsMode

class FillEmptyProfileFieldsScreen(private val mode: FillEmptyFieldsMode) : ScreenBase2() {
    override val screenName = "FillEmptyProfileFieldsViewController"

    override fun createFragment(): FillEmptyFieldsFragment {
        return FillEmptyFieldsFragment.newInstance(mode)
    }
}
