package app.ext

import app.verification.ui.PinView

/**
 * Clears the field's error mark; the entered digits stay (the verification screen calls this on every
 * tick of its resend countdown, and clears the digits itself after a refused code).
 */
fun PinView.resetPin() {
    error = null
}
