/*
 * A dialog that lists call-center contacts passed in as a Parcelable array argument, and is built
 * through newInstance. In setupDialog it reads the array back, fills a CallCenterAdapter with it
 * and wires row taps. A tap sends the chosen contact to the listener and then closes the dialog.
 * setOnContactSelectedListener must be called before any row is tapped, because reading the
 * lateinit listener before it is set throws.
 */
package office.callcenter

import android.app.Dialog
import android.os.Bundle

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager

import app.R
import app.common.ui.dialog.BaseDialogFragment
import app.ui.divider.DividerItemDecoration

import androidx.recyclerview.widget.RecyclerView

import ru.valledex.lkkcomu.domain.entity.office.CallCenterContact

class CallCenterDialog : BaseDialogFragment() {

    override val layoutRes: Int = R.layout.dialog_call_center_contacts

    private lateinit var onContractSelected: (CallCenterContact) -> Unit

    fun setOnContactSelectedListener(action: (CallCenterContact) -> Unit) {
        onContractSelected = action
    }

    override fun setupDialog(dialog: Dialog, style: Int) {
        super.setupDialog(dialog, style)
        val linearLayoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.VERTICAL, false)
        val recyclerView = dialog.findViewById<RecyclerView>(R.id.contacts_recycler)
        recyclerView.layoutManager = linearLayoutManager
        val adapter = CallCenterAdapter {
            onContractSelected(it)
            dialog.dismiss()
        }

        // Only contacts in the array are accepted; anything else is ignored
        val contacts = arguments
            ?.getParcelableArray(ARG_CONTACTS_KEY)?.filterIsInstance<CallCenterContact>()

        // When the argument is missing, no adapter is attached and the list stays empty.
        contacts?.run {
            adapter.contacts = toList()
            // A divider is added only for two or more contacts, because a single row has nothing
            // to separate.
            if (size > 1) {
                val itemDecoration =
                    DividerItemDecoration(ContextCompat.getDrawable(requireContext(), R.drawable.divider),false,false)
                recyclerView.addItemDecoration(itemDecoration)
            }
            recyclerView.adapter=(adapter)
        }
    }

    companion object {
        private const val ARG_CONTACTS_KEY: String = "arg_contacts"

        /**
         * The list is turned into an array because the Bundle stores the contacts as a Parcelable
         * array, which setupDialog reads back under the same key.
         */
        fun newInstance(contacts: List<CallCenterContact>): CallCenterDialog =
            CallCenterDialog().apply {
                arguments = Bundle().apply { putParcelableArray(ARG_CONTACTS_KEY, contacts.toTypedArray()) }
            }
    }
}
