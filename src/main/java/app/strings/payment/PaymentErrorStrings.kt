/*
 * Supplies payment form texts: three validation messages for email, value and phone read with
 * getString, plus a hint and a label read through the getStringRes extension.
 */
package app.strings.payment

import android.content.Context
import app.ext.getStringRes
import app.resources.StringIds
import app.settings.PaymentStrings

class PaymentErrorStrings(val context: Context) : PaymentStrings {

    override fun getEmailInvalid(): String {
        return context.getString(StringIds.paymentEmailInvalid)
    }

    override fun getValueErrorMessage(): String {
        return context.getString(StringIds.paymentValueErrorMsg)
    }

    override fun getPhoneInvalid(): String {
        return context.getString(StringIds.paymentPhoneInvalid)
    }

    override fun getPaymentHint(): String {
        return context.getStringRes(StringIds.paymentHint)
    }

    override fun getPaymentLabel(): String {
        return context.getStringRes(StringIds.paymentLabel)
    }

}
