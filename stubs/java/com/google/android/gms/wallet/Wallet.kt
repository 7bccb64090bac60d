// Stand-in for Google Pay (com.google.android.gms:play-services-wallet, not served here): a
// payments client that answers that paying with Google Pay is not available.
package com.google.android.gms.wallet

import android.app.Activity

object Wallet {

    class WalletOptions private constructor(val environment: Int) {
        class Builder {
            private var environment = WalletConstants.ENVIRONMENT_TEST

            fun setEnvironment(environment: Int): Builder = apply { this.environment = environment }

            fun build(): WalletOptions = WalletOptions(environment)
        }
    }

    @JvmStatic
    fun getPaymentsClient(activity: Activity, options: WalletOptions): PaymentsClient = PaymentsClient()
}
