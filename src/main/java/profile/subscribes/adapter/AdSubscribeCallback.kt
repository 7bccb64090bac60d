/*
 * Receives touches on ad subscription channel switches as a row position plus the state the user
 * requested.
 */
package profile.subscribes.adapter

interface AdSubscribeCallback {
    fun onPhoneToggled(position: Int, isChecked: Boolean)

    fun onEmailToggled(position: Int, isChecked: Boolean)

    fun onWhatsappToggled(position: Int, isChecked: Boolean)

    fun onViberToggled(position: Int, isChecked: Boolean)
}
