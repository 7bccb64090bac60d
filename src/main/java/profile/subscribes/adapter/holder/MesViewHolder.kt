/*
 * Binds one message subscription row: account number title, logo, an email box and, when the item
 * has an address, an address box. If the holder carries a pending id equal to the item's service
 * id, a mark is shown for one second and the adapter is told the highlight was shown. Touching
 * either box flips the other one and reports the row position and the inverse of the touched box's
 * state to the callback.
 */
package profile.subscribes.adapter.holder

import android.view.View
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import app.R
import app.ext.onTouch
import app.ui.state.holder.ItemViewHolder
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.Observable
import profile.subscribes.adapter.MesSubscribeCallback
import ru.valledex.lkkcomu.model.pojo.`4`.ProfileSubscribeMes
import java.util.concurrent.TimeUnit

class MesViewHolder(
    itemView: View,
    private val callback: MesSubscribeCallback,
    private val itemWasShowed : (Int?) -> Unit
) : ItemViewHolder<ProfileSubscribeMes>(itemView) {

    val titleText = itemView.findViewById<TextView>(R.id.txtTitle)
    val logoImage = itemView.findViewById<AppCompatImageView>(R.id.imgLogo)
    val selectedMark = itemView.findViewById<View>(R.id.mark)

    //EMAIL
    val emailBlock = itemView.findViewById<LinearLayout>(R.id.mesEmailBlock)
    val emailText = itemView.findViewById<androidx.appcompat.widget.AppCompatTextView>(R.id.txtEmailName)
    val emailRadio = itemView.findViewById<CheckBox>(R.id.rbEmail)

    //ADDRESS
    val addressRadio = itemView.findViewById<CheckBox>(R.id.rbAddress)
    val addressBlock = itemView.findViewById<LinearLayout>(R.id.addressBlock)
    val addressText = itemView.findViewById<androidx.appcompat.widget.AppCompatTextView>(R.id.txtAddress)

    /**
     * Set by MesAdapter at creation; cleared after it matches once so the highlight is not
     * repeated on rebinding.
     */
    var pendingPosition: Int? = null

    override fun bind(item: ProfileSubscribeMes, payloads: List<Any>) {
        logoImage.setImageResource(item.logoImg as Int)
        titleText.text = titleText.context.getString(R.string.text_online_pay_number, item.nnLs)

        pendingPosition?.let {  pos ->
            item.getIdService()?.let {
                if (it == pos) {
                    selectedMark.visibility = View.VISIBLE
                    // The timer emits after 1000 ms on a background scheduler, so the result is
                    // moved to the main thread before hiding the mark.
                    val observeable = Observable.timer(1000, TimeUnit.MILLISECONDS)
                    observeable
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe { selectedMark.visibility = View.INVISIBLE }
                    pendingPosition = null
                    itemWasShowed.invoke(null)
                }
            }
        }

        emailBlock.visibility = View.VISIBLE
        emailText.setText(item.getNmEmail())
        emailRadio.isChecked = item.isEmailPrSubscr
        emailRadio.onTouch( {
            // Flips the address box on each email touch, so the two act as a pair of alternatives.
            addressRadio.isChecked = !addressRadio.isChecked
            val currentPosition = adapterPosition
            val currentValue = emailRadio.isChecked
            emailRadio.isChecked = currentValue
            callback.onEmailToggled(currentPosition, !currentValue)
            false
        })

        val address = item.getNmAddress()
        if (!address.isNullOrEmpty()) {
            addressBlock.visibility = View.VISIBLE
            addressText.setText(item.getNmAddress())
            addressRadio.isChecked = item.isPhysPrSubscr
            addressRadio.onTouch({
                emailRadio.isChecked = !emailRadio.isChecked
                val currentPosition = adapterPosition
                val currentValue = addressRadio.isChecked
                addressRadio.isChecked = currentValue
                callback.onAddressToggled(currentPosition, !currentValue)
                false
            }
            )
        } else {
            // Without an address the block is hidden and its touch listener removed, so a recycled
            // row does not report address touches.
            addressBlock.visibility = View.GONE
            addressRadio.setOnTouchListener(null)
        }
    }
}
