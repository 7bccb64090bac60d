/*
 * Builds a dialog that lists every PaymentType2 value. A tap calls onTypeSelected and then
 * dismisses the dialog. The callback defaults to a no-op and lives only on this fragment instance,
 * so a recreated dialog needs it set again.
 */
package ru.valledex.lkkcomu.presentation.screen.catalog

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatDialogFragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.R
import app.bill.payment.PaymentType2
import app.bill.payment.PaymentTypeAdapter

/**
 * Asks how to pay a bill; the chosen way goes to [onTypeSelected] and the dialog closes.
 */
class PaymentTypeDialog : AppCompatDialogFragment() {

    var onTypeSelected: (PaymentType2) -> Unit = {}

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val list = RecyclerView(requireContext())
        list.layoutManager = LinearLayoutManager(requireContext())
        // Rows come from PaymentType2.values() in declaration order, and the callback runs before
        // dismiss().
        list.adapter = PaymentTypeAdapter(PaymentType2.values().toList()) {
            onTypeSelected(it)
            dismiss()
        }
        return AlertDialog.Builder(requireContext())
            .setTitle(R.string.payment_type_title)
            .setView(list)
            .create()
    }

    companion object {
        fun create() = PaymentTypeDialog()
    }
}
