/*
 * Dialog that lists the contacts passed through its arguments, hands the tapped one to a
 * caller-set callback and then dismisses itself. newInstance stores the contacts as a parcelable
 * array. setupDialog reads them back, builds a vertical list with ContactListAdapter, and adds
 * dividers only when there is more than one contact. setOnContactSelected must be called before
 * any row is tapped, because the callback is lateinit and reading it unset throws
 * UninitializedPropertyAccessException.
 */
package app.callcenter.contacts.ui

import android.app.Dialog
import android.os.Bundle
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.resources.DrawableResources
import app.LayoutIds
import app.resources.ViewIds
import app.question.history2.dialog.BaseDialogFragment
import app.ui.divider.DividerItemDecoration
import ru.valledex.lkkcomu.domain.entity.tmk_contact_center.TmkCallCenterContact

class ContactsDialogFragment : BaseDialogFragment() {

    companion object Factory {
        private const val ARG_CONTACTS = "arg_contacts"

        fun newInstance(contacts: List<TmkCallCenterContact>): ContactsDialogFragment {
            return ContactsDialogFragment().apply {
                val args = Bundle()
                // The array comes back as Parcelable entries, which is why setupDialog filters
                // them back to TmkCallCenterContact.
                args.putParcelableArray(ARG_CONTACTS, contacts.toTypedArray())
                arguments = args
            }
        }
    }

    override val layoutResId: Int = LayoutIds.callCenterContactsDialog
    private lateinit var onContractSelected: (TmkCallCenterContact) -> Unit

    fun setOnContactSelected(action: ((TmkCallCenterContact) -> Unit)) {
        onContractSelected = action
    }

    override fun setupDialog(dialog: Dialog, style: Int) {
        super.setupDialog(dialog, style)
        val linearLayoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.VERTICAL, false)
        val listView = dialog.findViewById<RecyclerView>(ViewIds.contactsList)
        listView.layoutManager = linearLayoutManager
        // The callback runs first, then the dialog closes, so the caller receives the contact
        // while the dialog still exists.
        val adapter = ContactListAdapter { selectedContact ->
            onContractSelected(selectedContact)
            dialog.dismiss()
        }
        // The result is null when the arguments or the key are absent, and entries of any other
        // type are dropped. When it is null no adapter is attached and the list shows nothing.
        val contacts = arguments?.getParcelableArray(ARG_CONTACTS)?.filterIsInstance<TmkCallCenterContact>()
        if (contacts != null) {
            adapter.contacts = contacts.toList()
            // With exactly one contact no decoration is added, while two or more get the divider
            // drawable between rows.
            if (contacts.count() > 1) {
                val dividerDrawable = ContextCompat.getDrawable(requireContext(), DrawableResources.listDivider)
                listView.addItemDecoration(DividerItemDecoration(dividerDrawable, false, false))
            }
            listView.adapter = adapter
        }


    }

}
