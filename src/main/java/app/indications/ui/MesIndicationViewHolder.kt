/*
 * Binds one indication item into a row that has two info lines, up to three title/value pairs with
 * dividers, and a nested list of detail fields that can be expanded and collapsed. bind fills
 * every view from the item and shows each one only when its data is present. It ends by syncing
 * the arrow icon to the current state of the details list. onCollapseClick and onRebind both go
 * through toggleDetails, which flips the details list between VISIBLE and GONE and then calls
 * updateArrowRotation, so the arrow follows that state.
 */
package app.indications.ui

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.resources.ViewIds
import app.resources.StringIds
import app.balance.stats.fields.FieldsAdapter
import app.indications.IndicationsHolder
import app.ui.state.holder.ItemViewHolder
import ru.valledex.lkkcomu.model.pojo.`2`.MesIndicationItem
import java.text.SimpleDateFormat

class MesIndicationViewHolder(itemView: View, val context: Context) :
    ItemViewHolder<MesIndicationItem>(itemView), IndicationsHolder {

    /**
     * Each view is looked up once, on first access, and is null if the layout lacks the id. Every
     * use goes through a safe call, so a missing view is simply skipped.
     */
    val container: ConstraintLayout? by lazy { itemView.findViewById(ViewIds.mesIndicationContainer) }
    val infoFirstView: TextView? by lazy { itemView.findViewById(ViewIds.mesIndicationInfoFirst) }
    val infoSecondView: TextView? by lazy { itemView.findViewById(ViewIds.mesIndicationInfoSecond) }
    val icon: ImageView? by lazy { itemView.findViewById(ViewIds.mesIndicationArrow) }
    val detailsList: RecyclerView? by lazy { itemView.findViewById(ViewIds.mesIndicationDetails) }

    val title1: TextView? by lazy { itemView.findViewById(ViewIds.mesIndicationTitle1) }
    val value1: TextView? by lazy { itemView.findViewById(ViewIds.mesIndicationValue1) }

    val title2: TextView? by lazy { itemView.findViewById(ViewIds.mesIndicationTitle2) }
    val value2: TextView? by lazy { itemView.findViewById(ViewIds.mesIndicationValue2) }

    val title3: TextView? by lazy { itemView.findViewById(ViewIds.mesIndicationTitle3) }
    val value3: TextView? by lazy { itemView.findViewById(ViewIds.mesIndicationValue3) }

    val divider2: View? by lazy { itemView.findViewById(ViewIds.mesIndicationDivider2) }
    val divider3: View? by lazy { itemView.findViewById(ViewIds.mesIndicationDivider3) }


    /**
     * The listener is attached to the container view only. If that view is absent, nothing is
     * registered.
     */
    override fun setClickListener(listener: View.OnClickListener) {
        container?.setOnClickListener(listener)
    }

    override fun onCollapseClick() {
        toggleDetails()
    }

    val monthNames = arrayOf(
        "Январь",
        "Февраль",
        "Март",
        "Апрель",
        "Май",
        "Июнь",
        "Июль",
        "Август",
        "Сентябрь",
        "Октябрь",
        "Ноябрь",
        "Декабрь",
    )

    val dateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")

    override fun bind(item: MesIndicationItem, payload: List<Any>) {
        val infoFields = item.infoFields
        val detailsFields = item.detailsFields

        // A null or empty infoFields list hides both info views.
        if (infoFields?.isNotEmpty() == true) {
            // The first entry is shown only when its value is non-null. A null value hides the
            // view rather than leaving the old text of a recycled row.
            if (infoFields[0].value != null) {
                infoFirstView?.text = infoFields[0].value
                infoFirstView?.isVisible = true
            } else {
                infoFirstView?.isVisible = false
            }
        } else {
            infoFirstView?.isVisible = false
        }

        if (infoFields?.isNotEmpty() == true) {
            // The size check guards the index. With a single entry, infoFields[1] would throw, so
            // the second view is hidden instead.
            if (infoFields.size > 1 && infoFields[1].value != null) {
                infoSecondView?.text = infoFields[1].value
                infoSecondView?.isVisible = true
            } else {
                infoSecondView?.isVisible = false
            }
        } else {
            infoSecondView?.isVisible = false
        }

        // A fresh adapter is built on every bind and given the item's detail fields, replacing the
        // adapter a recycled row held. Nested scrolling is turned off for the inner list.
        val adapterFields = FieldsAdapter()
        adapterFields.setItems(detailsFields)
        detailsList?.apply {
            isNestedScrollingEnabled = false
            layoutManager = LinearLayoutManager(this@MesIndicationViewHolder.context)
            adapter = adapterFields
        }

        // A title counts as present only when it is non-null and non-empty. For the second and
        // third pairs, the divider is shown and hidden together with the title, not with the
        // value.
        if (item.nmT1.isNullOrEmpty().not()) {
            title1?.text = item.nmT1
            title1?.isVisible = true
        } else {
            title1?.isVisible = false
        }
        if (item.nmT2.isNullOrEmpty().not()) {
            title2?.text = item.nmT2
            title2?.isVisible = true
            divider2?.isVisible = true
        } else {
            divider2?.isVisible = false
            title2?.isVisible = false
        }
        if (item.nmT3.isNullOrEmpty().not()) {
            title3?.text = item.nmT3
            title3?.isVisible = true
            divider3?.isVisible = true
        } else {
            title3?.isVisible = false
            divider3?.isVisible = false
        }
        // Values are checked only for null, so a present value is shown even when its title is
        // hidden. The value is converted with toString and passed through formatWithUnit; a value
        // printing as 42 becomes "42 " followed by the unit string.
        if (item.vlT1 != null) {
            value1?.text = item.vlT1.toString().formatWithUnit()
            value1?.isVisible = true
        } else {
            value1?.isVisible = false
        }
        if (item.vlT2 != null) {
            value2?.text = item.vlT2.toString().formatWithUnit()
            value2?.isVisible = true
        } else {
            value2?.isVisible = false
        }
        if (item.vlT3 != null) {
            value3?.text = item.vlT3.toString().formatWithUnit()
            value3?.isVisible = true
        } else {
            value3?.isVisible = false
        }
        // bind never changes the visibility of the details list, so this only matches the arrow to
        // the state the recycled row already has.
        updateArrowRotation()
    }

    /**
     * Only VISIBLE and GONE are flipped. An INVISIBLE or missing list is left unchanged, and the
     * arrow update afterwards keeps the icon matching the result.
     */
    fun toggleDetails() {
        val visible = detailsList?.visibility == View.VISIBLE
        if (visible) {
            detailsList?.visibility = View.GONE
        } else if (detailsList?.visibility == View.GONE) {
            detailsList?.visibility = View.VISIBLE
        }
        updateArrowRotation()
    }

    /**
     * Appends one space and the localized unit string to the receiver. It is declared inside the
     * holder so that it can reach context.
     */
    fun CharSequence.formatWithUnit(): CharSequence =
        "$this ${context.getString(StringIds.indicationValueUnit)}"

    /**
     * 0 degrees marks the expanded list and -90 the collapsed one. For an INVISIBLE or missing
     * list, the rotation is not touched.
     */
    fun updateArrowRotation() {
        val visible = detailsList?.visibility == View.VISIBLE
        if (visible) {
            icon?.rotation = 0f
        } else if (detailsList?.visibility == View.GONE) {
            icon?.rotation = -90f
        }
    }

    /**
     * Forces the details open on rebind. A collapsed list is expanded through toggleDetails, which
     * also resets the arrow, while an already visible list is left alone.
     */
    override fun onRebind() {
        if (detailsList?.visibility == View.GONE) {
            toggleDetails()
        }
    }
}
