/*
 * Keeps an already inflated fragment_counter_transmission view as root. Each property finds its
 * view by id once, when the object is built, searching root and everything inside it.
 */
package app.resources

import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import app.R

/** View binding written by hand: the views of the fragment_counter_transmission layout, looked up by id. */
class CounterTransmissionBinding private constructor(val root: View) {
    val counterTransmissionToolbar: Toolbar = root.findViewById(R.id.counter_transmission_toolbar)
    val counterTransmissionLogo: ImageView = root.findViewById(R.id.counter_transmission_logo)
    val counterTransmissionAccountNumber: TextView = root.findViewById(R.id.counter_transmission_account_number)
    val counterTransmissionFlashlightButton: View = root.findViewById(R.id.counter_transmission_flashlight_button)
    val counterTransmissionFlashlightImage: ImageView = root.findViewById(R.id.counter_transmission_flashlight_image)
    val counterTransmissionRecyclerView: RecyclerView = root.findViewById(R.id.counter_transmission_recycler_view)
    val counterTransmissionButton: Button = root.findViewById(R.id.counter_transmission_button)

    companion object {
        // This is the only way to build the binding, because the constructor is private, and it
        // inflates nothing. A missing id, or a view of another class, makes bind throw here rather
        // than at a later access.
        @JvmStatic
        fun bind(view: View): CounterTransmissionBinding = CounterTransmissionBinding(view)
    }
}
