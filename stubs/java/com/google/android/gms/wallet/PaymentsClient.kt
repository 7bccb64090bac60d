// Stand-in for Google Pay (com.google.android.gms:play-services-wallet, not served here): Google Pay is not
// ready and a payment request fails as not available, unless a test has set [ready] (a wallet with a card);
// then a request is answered with payment data whose token stands for what was asked: the gateway's
// parameters and the transaction, with the auth method of the wallet's card ([authMethod]).
package com.google.android.gms.wallet

import com.google.android.gms.common.api.ApiException
import com.google.android.gms.common.api.CommonStatusCodes
import com.google.android.gms.common.api.Status
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import org.json.JSONObject

class PaymentsClient internal constructor() {

    fun isReadyToPay(request: IsReadyToPayRequest): Task<Boolean> = Tasks.forResult(ready)

    fun loadPaymentData(request: PaymentDataRequest): Task<PaymentData> {
        if (!ready) return Tasks.forException(ApiException(Status(CommonStatusCodes.API_NOT_CONNECTED, "Google Pay is not available")))
        val asked = JSONObject(request.json)
        val method = asked.getJSONArray("allowedPaymentMethods").getJSONObject(0)
        val token = JSONObject(method.getJSONObject("tokenizationSpecification").getJSONObject("parameters").toString())
            .put("transaction", asked.getJSONObject("transactionInfo"))
            .put("paymentMethodDetails", JSONObject().put("authMethod", authMethod))
        val data = JSONObject()
            .put("apiVersion", asked.getInt("apiVersion"))
            .put("paymentMethodData", JSONObject()
                .put("type", method.getString("type"))
                .put("tokenizationData", JSONObject().put("type", "PAYMENT_GATEWAY").put("token", token.toString())))
        return Tasks.forResult(PaymentData.fromJson(data.toString()))
    }

    companion object {
        /** Whether the wallet holds a card to pay with; only tests set it. */
        @JvmStatic
        var ready = false

        /**
         * How the wallet's card pays: CRYPTOGRAM_3DS (a device token) or PAN_ONLY (a card stored without one, which
         * the bank has the cardholder confirm); only tests set it.
         */
        @JvmStatic
        var authMethod = "CRYPTOGRAM_3DS"
    }
}
