// Stand-in for Google Pay (com.google.android.gms:play-services-wallet, not served here): the payment data
// the wallet gives back, carried to the activity in the result's intent.
package com.google.android.gms.wallet

import android.content.Intent

class PaymentData private constructor(private val json: String) {

    fun toJson(): String = json

    companion object {
        internal const val EXTRA = "com.google.android.gms.wallet.PaymentData"

        internal fun fromJson(json: String) = PaymentData(json)

        @JvmStatic
        fun getFromIntent(intent: Intent): PaymentData? = intent.getStringExtra(EXTRA)?.let(::PaymentData)
    }
}
