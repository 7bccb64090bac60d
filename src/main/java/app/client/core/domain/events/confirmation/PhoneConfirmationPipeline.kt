package app.client.core.domain.events.confirmation

import app.events.BaseEventChannel

/**
 * Sent when the PIN screen is done, so the main screen goes on to check whether the phone needs confirming.
 */
class PhoneConfirmationPipeline : BaseEventChannel<Unit>() {

    override fun getTag(): String = "phone-confirmation"
}
