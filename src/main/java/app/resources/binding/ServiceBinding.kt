/*
 * Collects the views of an inflated fragment_order_service root, each looked up once when bind
 * runs. A missing id, or a view of another class, makes bind throw.
 */
package app.resources.binding

import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.RadioGroup
import android.widget.Spinner
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import app.R
import com.google.android.material.textfield.TextInputLayout

/** View binding written by hand: the views of fragment_order_service, looked up by id. */
class ServiceBinding private constructor(val root: View) {
    val toolbar: Toolbar = root.findViewById(R.id.order_service_toolbar)
    val titleText: TextView = root.findViewById(R.id.order_service_title)
    val amountText: TextView = root.findViewById(R.id.order_service_amount)
    val accountNumberSpinner: Spinner = root.findViewById(R.id.order_service_account_number)
    /**
     * Most text inputs come in pairs of a TextInputLayout and its EditText: address, last name,
     * first name, phone and email. The layout is the view that can show an error text, and the
     * EditText holds the value.
     */
    val addressInputLayout: TextInputLayout = root.findViewById(R.id.order_service_address_layout)
    val addressField: EditText = root.findViewById(R.id.order_service_address)
    /**
     * The address has two more views beside its input: addressValueShow, a plain View, and the
     * TextView addressValue.
     */
    val addressValueShow: View = root.findViewById(R.id.order_service_address_value_show)
    val addressValue: TextView = root.findViewById(R.id.order_service_address_value)
    val lastNameLayout: TextInputLayout = root.findViewById(R.id.order_service_last_name_layout)
    val lastNameField: EditText = root.findViewById(R.id.order_service_last_name)
    val firstNameLayout: TextInputLayout = root.findViewById(R.id.order_service_first_name_layout)
    val firstNameField: EditText = root.findViewById(R.id.order_service_first_name)
    /**
     * The middle name has no TextInputLayout bound here, only its EditText.
     */
    val middleNameField: EditText = root.findViewById(R.id.order_service_middle_name)
    val phoneLayout: TextInputLayout = root.findViewById(R.id.order_service_phone_layout)
    val phoneField: EditText = root.findViewById(R.id.order_service_phone)
    val emailLayout: TextInputLayout = root.findViewById(R.id.order_service_email_layout)
    val emailField: EditText = root.findViewById(R.id.order_service_email)
    /**
     * Read the choice with checkedRadioButtonId, which is -1 while no button is checked.
     */
    val paymentTypeGroup: RadioGroup = root.findViewById(R.id.order_service_payment_type)
    val paymentHint: TextView = root.findViewById(R.id.order_service_payment_hint)
    val submitButton: Button = root.findViewById(R.id.order_service_submit)

    companion object {
        @JvmStatic
        fun bind(view: View): ServiceBinding = ServiceBinding(view)
    }
}
