/*
 * Custom ConstraintLayout that inflates the service header layout and fills it from a Service20.
 * When a CrmPreCalc is given, it supplies the price, discount, promo and present data instead of
 * the service's own fields. bind is the entry point: it first resets price styling and the promo
 * container through clearPrices, then sets title, price, discount, description and promo badge,
 * and finally picks the image. The default price background and colors captured at construction
 * are what clearPrices restores after showDiscount restyles the price. Clicks on the description
 * title or text route to toggleDescription, which turns the arrow through the one shared
 * rotationAnimator.
 */
package ru.valledex.lkkcomu.presentation.screen.catalog.filter.adapters

import android.animation.ObjectAnimator
import android.content.Context
import android.text.SpannableStringBuilder
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateInterpolator
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.text.HtmlCompat

import at.blogc.android.views.ExpandableTextView

import ru.valledex.lkkcomu.R
import ru.valledex.lkkcomu.domain.entity.catalog.CrmPreCalc
import ru.valledex.lkkcomu.domain.entity.catalog.Service20
import app.catalog.order.service.ServicePriceType
import androidx.core.content.ContextCompat.getColor
import androidx.core.content.ContextCompat.getDrawable
import app.ext.getStringRes
import app.ext.hide
import ru.valledex.lkkcomu.utils.ext.isVisible
import ru.valledex.lkkcomu.utils.loadImage
import ru.valledex.lkkcomu.utils.loadImageWithPlaceholder
import app.ext.show
import app.ext.toSpannedHtml
import ru.valledex.lkkcomu.utils.formatFloatMoney
import ru.valledex.lkkcomu.utils.formatPercent

class Service20HeaderComponent @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : ConstraintLayout(context, attrs, defStyle) {
    /**
     * Built once in init and reused for every toggle; it holds a single target value and animates
     * the arrow from its current rotation to whatever toggleDescription last set.
     */
    private val rotationAnimator: ObjectAnimator

    init {
        inflate(context, R.layout.component_service20_header, this)

        // With only one value given, ObjectAnimator reads the view's current rotation as the start
        // value each time it runs.
        rotationAnimator = ObjectAnimator.ofFloat(findViewById<View>(R.id.item_description_arrow), "rotation", 0f)
        rotationAnimator.interpolator = AccelerateInterpolator()
    }

    /**
     * Initializers run in source order, so these run after init has inflated the layout; placed
     * above init, findViewById would not find the view yet.
     */
    private val defaultPriceBackground = findViewById<TextView>(R.id.item_service_price).background
    private val defaultPriceColors = findViewById<TextView>(R.id.item_service_price).textColors

    /**
     * Undoes showDiscount and bindPromoDiscount: it hides the new-price views, restores the
     * captured background and colors, and empties the promo container, so a rebound view keeps
     * nothing from the previous service.
     */
    fun clearPrices() {
        findViewById<View>(R.id.newPriceTv).hide()
        findViewById<View>(R.id.item_service_price_new).hide()
        findViewById<TextView>(R.id.item_service_price).background = defaultPriceBackground
        findViewById<TextView>(R.id.item_service_price).setTextColor(defaultPriceColors)

        findViewById<LinearLayout>(R.id.item_service_promo_container).removeAllViews()
    }

    fun onDescriptionToggle() {
        toggleDescription()
    }

    /**
     * Private listener targets with the View.OnClickListener shape, attached by method reference
     * in bind; the clicked view is ignored.
     */
    private fun onDescriptionTitleClick(view: View) {
        toggleDescription()
    }

    private fun onDescriptionTextClick(view: View) {
        toggleDescription()
    }

    /**
     * Shows the discounted amount as the new price and restyles the old price with the discount
     * background and color; only clearPrices reverts this.
     */
    fun showDiscount(discount: Float) {
        findViewById<View>(R.id.newPriceTv).show()
        findViewById<View>(R.id.item_service_price_new).show()

        findViewById<TextView>(R.id.item_service_price_new).text = formatFloatMoney(discount, context)
        findViewById<TextView>(R.id.item_service_price).background = getDrawable(
            context, R.drawable.discount_background
        )
        findViewById<TextView>(R.id.item_service_price).setTextColor(
            getColor(context, R.color.discount_price_color)
        )
    }

    /**
     * Rebuilds the whole description text from HTML fragments on each call, replacing any earlier
     * content.
     */
    fun bindDescription(
        description: String,
        nmUsedPromo: String,
        prUsedPromoPercent: Boolean?,
        smDiscount: Double?,
        nmPresentDescription: List<String>
    ) {
        val spannableBuilder = SpannableStringBuilder()

        // && binds tighter than ||, so the promo header appears for a named promo with a known
        // percent flag, or for any presents. With smDiscount null and no presents, the header
        // shows without a promo line.
        if (nmUsedPromo.isNotEmpty() && prUsedPromoPercent != null || nmPresentDescription.isNotEmpty()) {
            spannableBuilder.append("<b>Акции:</b><br>".toSpannedHtml())
        }

        if (nmUsedPromo.isNotEmpty() && prUsedPromoPercent != null && smDiscount != null) {
            spannableBuilder.append(" - $nmUsedPromo<br>".toSpannedHtml())
        }

        if (nmPresentDescription.isNotEmpty()) {
            findViewById<View>(R.id.item_present_text_view).show()
            // reduce would throw on an empty list, which the isNotEmpty check rules out; ["a",
            // "b"] joins to " - a<br> - b<br>".
            spannableBuilder.append(nmPresentDescription.map { " - $it<br>" }
                .reduce { result, string -> result + string }.toSpannedHtml())
        } else {
            findViewById<View>(R.id.item_present_text_view).hide()
        }

        if (description.isNotEmpty()) {
            spannableBuilder.append("<br><b>Описание:</b><br>".toSpannedHtml())
            // Flags 0 is the legacy HTML mode.
            spannableBuilder.append(HtmlCompat.fromHtml(description, 0))
        }

        findViewById<ExpandableTextView>(R.id.item_description_text).text = spannableBuilder
    }

    /**
     * Does nothing when either argument is null, leaving the container as it was. Otherwise it
     * replaces the contents with one styled TextView showing the discount as negative: as a
     * percent, 15.7 truncates to 15 and is shown through formatPercent(-15); as money, -15.7 is
     * passed on.
     */
    fun bindPromoDiscount(promoDiscount: Double?, prUsedPromoPercent: Boolean?) {
        if (prUsedPromoPercent == null || promoDiscount == null) return

        findViewById<LinearLayout>(R.id.item_service_promo_container).removeAllViews()

        val discountText: String
        val promoDiscountStyle: Int
        if (prUsedPromoPercent) {
            promoDiscountStyle = R.style.percentStyle
            discountText = formatPercent(-promoDiscount.toInt(), context)
        } else {
            promoDiscountStyle = R.style.moneyStyle
            discountText = formatFloatMoney(-promoDiscount.toFloat(), context)
        }

        val discountView = TextView(context, null, 0, promoDiscountStyle)

        discountView.show()
        discountView.text = discountText

        findViewById<LinearLayout>(R.id.item_service_promo_container).addView(
            discountView,
            LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            ),
        )
    }

    /**
     * Acts only while the description title is visible. After toggle(), the title and arrow follow
     * what isExpanded reports: expanded sets the expanded title and turns the arrow to 360
     * degrees, otherwise it sets the collapsed title and 180 degrees.
     */
    fun toggleDescription() {
        if (findViewById<View>(R.id.item_description_title).isVisible()
        ) {
            (findViewById<View>(R.id.item_description_text) as ExpandableTextView).toggle()
            if ((findViewById<View>(R.id.item_description_text) as ExpandableTextView).isExpanded()
            ) {
                findViewById<TextView>(R.id.item_description_title).setText(R.string.description_expanded_title)
                rotationAnimator.setFloatValues(360f)
                rotationAnimator.start()
            } else {
                findViewById<TextView>(R.id.item_description_title).setText(R.string.description_collapsed_title)
                rotationAnimator.setFloatValues(180f)
                rotationAnimator.start()
            }
        }
    }

    /**
     * Listeners are set again on every bind, replacing earlier ones. With calc present, the price
     * comes from smTotal and falls back to the price_unknown string when that is null. smDiscount
     * drives both the new price and the description's promo line.
     */
    fun bind(service: Service20, calc: CrmPreCalc? = null) {
        clearPrices()

        findViewById<TextView>(R.id.item_description_title).setOnClickListener(this::onDescriptionTitleClick)
        findViewById<ExpandableTextView>(R.id.item_description_text).setOnClickListener(this::onDescriptionTextClick)

        findViewById<TextView>(R.id.item_service_title).text = service.title

        if (calc != null) {
            findViewById<TextView>(R.id.item_service_price).text =
                calc.smTotal?.let { formatFloatMoney(it.toFloat(), context) }
                    ?: context.getStringRes(R.string.price_unknown)
            calc.smDiscount?.also { showDiscount(it.toFloat()) }
            bindDescription(
                service.description,
                calc.nmUsedPromo,
                calc.prUsedPromoPercent,
                calc.smDiscount,
                calc.nmPresentDescription
            )
            // The badge value here is vlUsedPromo, while the description's promo line is gated on
            // smDiscount.
            bindPromoDiscount(calc.vlUsedPromo, calc.prUsedPromoPercent)
        } else {
            // Without calc, the price depends on kdTpPriceType: the formatted price for the price
            // type, the nmTpPriceType text for the row type, and an empty string for any other
            // value.
            findViewById<TextView>(R.id.item_service_price).text = when (service.kdTpPriceType) {
                ServicePriceType.SERVICE_PRICE_TYPE_PRICE.type -> formatFloatMoney(
                    service.price.toFloat(),
                    context
                )

                ServicePriceType.SERVICE_PRICE_TYPE_TP_ROW.type -> service.nmTpPriceType
                else -> ""
            }
            service.pricePromo?.also { showDiscount(it.toFloat()) }
            bindDescription(
                service.description,
                service.nmPromo,
                service.percent,
                service.discount,
                service.presentDescription
            )
            bindPromoDiscount(service.discount, service.percent)
        }

        // imageUrl wins over defaultImageUrl; with both null the placeholder is shown.
        if (service.imageUrl != null) {
            findViewById<ImageView>(R.id.item_service_image).loadImageWithPlaceholder(
                service.imageUrl!!,
                R.drawable.placeholder_image
            )
        } else if (service.defaultImageUrl != null) {
            findViewById<ImageView>(R.id.item_service_image).loadImage(service.defaultImageUrl!!)
        } else {
            findViewById<ImageView>(R.id.item_service_image).setImageResource(R.drawable.placeholder_image)
        }
    }
}
