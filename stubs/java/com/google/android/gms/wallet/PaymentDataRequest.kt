// Stand-in for Google Pay (com.google.android.gms:play-services-wallet, not served here).
package com.google.android.gms.wallet

class PaymentDataRequest private constructor(val json: String) {
    companion object {
        @JvmStatic
        fun fromJson(json: String): PaymentDataRequest = PaymentDataRequest(json)
    }
}
