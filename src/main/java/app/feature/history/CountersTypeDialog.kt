/*
 * Offers every CounterType as a list item and passes the tapped one to the callback set with
 * setCallback.
 */
package app.feature.history

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import app.R
import app.model.counter.CounterType

/** Lets the user pick whose readings the history shows; the pick goes to the callback. */
class CountersTypeDialog : DialogFragment() {

    /**
     * Held only in this field and not in the arguments; a dialog without a callback ignores the
     * pick.
     */
    private var callback: ((CounterType) -> Unit)? = null

    fun setCallback(callback: (CounterType) -> Unit) {
        this.callback = callback
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Titles follow the order of values(), so the tapped index which maps straight back to
        // types[which].
        val types = CounterType.values()
        return AlertDialog.Builder(requireContext())
            .setTitle(R.string.counter_type_title)
            .setItems(types.map { getString(it.titleRes) }.toTypedArray()) { _, which ->
                callback?.invoke(types[which])
            }
            .create()
    }

    companion object {
        fun newInstance() = CountersTypeDialog()
    }
}
