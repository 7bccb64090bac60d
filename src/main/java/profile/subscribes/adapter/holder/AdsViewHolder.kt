/*
 * Binds one ad subscription row: provider logo and name, then an email, phone, Viber and WhatsApp
 * block, each with a text and a switch. Email is always shown; the other three blocks are hidden
 * by the item's not-available flags. Touching a switch does not change the item; it reports the
 * row position and the inverse of the current checked state to the callback, leaving the update to
 * the callback's owner.
 */
package profile.subscribes.adapter.holder

import android.view.View
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.SwitchCompat
import app.R
import app.ext.setGone
import app.ext.onTouch
import app.ui.state.holder.ItemViewHolder
import profile.subscribes.adapter.AdSubscribeCallback
import ru.valledex.lkkcomu.model.pojo.`4`.ProfileSubscribeAds

class AdsViewHolder(itemView : View, private val callback: AdSubscribeCallback) : ItemViewHolder<ProfileSubscribeAds>(itemView) {

    val logoImage = itemView.findViewById<AppCompatImageView>(R.id.imgLogo)
    val providerText = itemView.findViewById<AppCompatTextView>(R.id.txtProvider)

    //EMAIL
    val emailBlock = itemView.findViewById<LinearLayout>(R.id.emailBlock)
    val emailText = itemView.findViewById<AppCompatTextView>(R.id.txtEmail)
    val emailSwitch = itemView.findViewById<SwitchCompat>(R.id.swtEmail)

    //PHONE
    val phoneBlock = itemView.findViewById<LinearLayout>(R.id.callBlock)
    val phoneText = itemView.findViewById<AppCompatTextView>(R.id.txtCall)
    val phoneSwitch = itemView.findViewById<SwitchCompat>(R.id.swtCall)

    //VIBER
    val viberBlock = itemView.findViewById<LinearLayout>(R.id.viberBlock)
    val viberText = itemView.findViewById<AppCompatTextView>(R.id.txtViber)
    val viberSwitch = itemView.findViewById<SwitchCompat>(R.id.swtViber)

    //WHATSAPP
    val whatsappBlock = itemView.findViewById<LinearLayout>(R.id.whatsappBlock)
    val whatsappText = itemView.findViewById<AppCompatTextView>(R.id.txtWhatsapp)
    val whatsappSwitch = itemView.findViewById<SwitchCompat>(R.id.swtWhatsapp)


    override fun bind(item: ProfileSubscribeAds,
                      payloads: List<Any>) {

        // logoImg must hold a drawable resource id as an Int.
        logoImage.setImageResource(item.logoImg as Int)
        providerText.setText(item.getNmProvider())

        //EMAIL
        emailBlock.visibility = View.VISIBLE
        emailText.setText(item.getNmEmail())
        // The switch shows the stored subscription flag; setting isChecked in code is not a touch,
        // so this assignment is not reported.
        emailSwitch.isChecked = item.isEmailPrSubscr
        // Position is read at touch time rather than at bind so it stays right after rows move;
        // reassigning the same checked value leaves the switch as it was before the callback runs,
        // and the requested value is its inverse, so a checked switch reports false.
        emailSwitch.onTouch(onTouchEvent = {
            val currentPosition = adapterPosition
            val currentValue = emailSwitch.isChecked
            emailSwitch.isChecked = currentValue
            callback.onEmailToggled(currentPosition, !currentValue)
            false
        })

        //PHONE
        phoneBlock.setGone(item.isPhoneNotAvailable)
        phoneText.setText(item.getNnPhone())
        phoneSwitch.isChecked = item.isPhonePrSubscr
        phoneSwitch.onTouch(onTouchEvent = {
            val currentPosition = adapterPosition
            val currentValue = phoneSwitch.isChecked
            phoneSwitch.isChecked = currentValue
            callback.onPhoneToggled(currentPosition, !currentValue)
            false
        })

        //VIBER
        viberBlock.setGone(item.isViberNotAvailable)
        // Viber and WhatsApp rows display the same phone number as the call row.
        viberText.setText(item.getNnPhone())
        viberSwitch.isChecked = item.isViberPrSubscr
        viberSwitch.onTouch(onTouchEvent = {
            val currentPosition = adapterPosition
            val currentValue = viberSwitch.isChecked
            viberSwitch.isChecked = currentValue
            callback.onViberToggled(currentPosition, !currentValue)
            false
        })

        //WHATSAPP
        whatsappBlock.setGone(item.isWhatsappNotAvailable)
        whatsappText.setText(item.getNnPhone())
        whatsappSwitch.isChecked = item.isWhatsappPrSubscr
        // Each bind passes a fresh handler to onTouch, built the same way as the email one.
        whatsappSwitch.onTouch({
            val currentPosition = adapterPosition
            val currentValue = whatsappSwitch.isChecked
            whatsappSwitch.isChecked = currentValue
            callback.onWhatsappToggled(currentPosition, !currentValue)
            false
        })
    }
}
