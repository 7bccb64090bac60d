/*
 * Binds the payment screen: toolbar, amount field, pay button, agreement and rules boxes, email
 * input, notices, a progress view and the Mir card offer. The amount field, pay button and
 * agreement box are found by the same ids the account payment binding uses, so when both bind the
 * same root they return the same view objects, and state set through one is seen through the
 * other.
 */
package app.databinding

import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import app.R
import com.google.android.material.textfield.TextInputLayout
import ru.valledex.lkkcomu.utils.MoneyEditText

/**
 * View binding written by hand for fragment_payment. The amount field, the pay button and the agreement
 * box are the ones [FragmentAccountPaymentBinding] binds on the same screen.
 */
class FragmentPaymentBinding private constructor(val root: View) {
    val toolbar: Toolbar = root.findViewById(R.id.toolbar)
    val etNewAmount: MoneyEditText = root.findViewById(R.id.payment_value_edit_text)
    val btnPay: Button = root.findViewById(R.id.pay_button)
    val checkBox: CheckBox = root.findViewById(R.id.agreement_check_box)
    val tlEmail: TextInputLayout = root.findViewById(R.id.payment_email_layout)
    val paymentEmailInput: EditText = root.findViewById(R.id.payment_email_input)
    val tvRegionNotSend: TextView = root.findViewById(R.id.payment_region_not_send)
    val predMeterContainer: View = root.findViewById(R.id.payment_pred_meter_container)
    val tvPredMeterTip: TextView = root.findViewById(R.id.payment_pred_meter_tip)
    val clPayButtonPuffLayout: View = root.findViewById(R.id.payment_epr_rules_layout)
    val ckbAgreeRules: CheckBox = root.findViewById(R.id.payment_agree_rules)
    val tvMirRules: TextView = root.findViewById(R.id.payment_rules_link)
    val progressLoader: View = root.findViewById(R.id.payment_progress)
    /**
     * The offer's three texts are searched only under the view with this id, so matching ids
     * elsewhere on the screen are never picked up; if that view is missing, construction throws.
     */
    val paymentMirItem = MirItem(root.findViewById(R.id.payment_mir_item))

    /** The Mir card offer (item_payment_mir). */
    class MirItem(val root: View) {
        val title: TextView = root.findViewById(R.id.mir_title)
        val content: TextView = root.findViewById(R.id.mir_content)
        val details: TextView = root.findViewById(R.id.mir_details)
    }

    companion object {
        @JvmStatic
        fun bind(view: View): FragmentPaymentBinding = FragmentPaymentBinding(view)
    }
}
