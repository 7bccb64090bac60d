// Stand-in for Google Pay (com.google.android.gms:play-services-wallet, not served here): no
// payment data ever comes back.
package com.google.android.gms.wallet

import android.content.Intent

class PaymentData private constructor(private val json: String) {

    fun toJson(): String = json

    companion object {
        @JvmStatic
        fun getFromIntent(intent: Intent): PaymentData? = null
    }
}
