package app.databinding

import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import app.R
import com.google.android.material.textfield.TextInputLayout
import ru.valledex.lkkcomu.utils.MoneyEditText

/**
 * View binding written by hand for fragment_account_payment: the account and amount part of a
 * payment screen. A screen that binds it holds this layout (for instance through an include).
 */
class FragmentAccountPaymentBinding private constructor(val root: View) {
    val contentLayout: View = root.findViewById(R.id.content_layout)
    val providerIconImageView: ImageView = root.findViewById(R.id.provider_icon_image_view)
    val accountNumberTextView: TextView = root.findViewById(R.id.account_number_text_view)
    val accountAddressTextView: TextView = root.findViewById(R.id.account_address_text_view)
    val paymentValueInputLayout: TextInputLayout = root.findViewById(R.id.payment_value_input_layout)
    val paymentValueEditText: MoneyEditText = root.findViewById(R.id.payment_value_edit_text)
    val balanceCheckBox: CheckBox = root.findViewById(R.id.balance_check_box)
    val insuranceSwitch: SwitchCompat = root.findViewById(R.id.insurance_switch)
    val agreementCheckBox: CheckBox = root.findViewById(R.id.agreement_check_box)
    val payButton: View = root.findViewById(R.id.pay_button)

    companion object {
        @JvmStatic
        fun bind(view: View): FragmentAccountPaymentBinding = FragmentAccountPaymentBinding(view)
    }
}
