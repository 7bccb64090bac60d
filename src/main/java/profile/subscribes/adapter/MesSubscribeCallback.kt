/*
 * Reports address or email box touches with row position and requested state.
 */
package profile.subscribes.adapter

interface MesSubscribeCallback {

    fun onAddressToggled(position: Int, isChecked: Boolean)

    fun onEmailToggled(position: Int, isChecked: Boolean)
}
