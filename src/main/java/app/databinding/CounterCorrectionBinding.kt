/*
 * Gathers the counter correction screen's toolbar, three texts and its button, found by id once
 * when bind is called on the inflated root. Any id missing from the layout makes bind throw at
 * once rather than later, on first use.
 */
package app.databinding

import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import app.R

/** View binding written by hand: the views of the counter_correction layout, looked up by id. */
class CounterCorrectionBinding private constructor(val root: View) {
    val toolbar: Toolbar = root.findViewById(R.id.toolbar)
    val headerText: TextView = root.findViewById(R.id.counter_correction_header)
    val addressText: TextView = root.findViewById(R.id.counter_correction_address)
    val meterInfoText: TextView = root.findViewById(R.id.counter_correction_meter_info)
    val button: Button = root.findViewById(R.id.counter_correction_button)

    companion object {
        @JvmStatic
        fun bind(view: View): CounterCorrectionBinding = CounterCorrectionBinding(view)
    }
}
