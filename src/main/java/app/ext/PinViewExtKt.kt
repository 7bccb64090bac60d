package app.ext

import app.verification.ui.PinView

/** Clears the entered code. */
fun PinView.resetPin() {
    text?.clear()
}
