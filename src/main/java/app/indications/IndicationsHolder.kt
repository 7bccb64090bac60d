package app.indications

import android.view.View

/** A readings row that a tap opens or shuts. */
interface IndicationsHolder {

    fun setClickListener(listener: View.OnClickListener)

    /** Opens or shuts the row's details. */
    fun onCollapseClick()

    /** Called when the row is drawn again for a change of its own. */
    fun onRebind()
}
