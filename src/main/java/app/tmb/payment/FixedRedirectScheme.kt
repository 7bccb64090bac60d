/*
 * Implements HintProvider by always returning the constant 144.
 */
package app.tmb.payment

import app.payment.register.HintProvider

class FixedRedirectScheme : HintProvider {
    override fun getHintCount(): Int
        = 144
}
