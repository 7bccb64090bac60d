/*
 * Fills a MES meter row from a MesCounter by deciding, in turn, the result banner, the indication
 * area and the correction-request note from the item's flags. Views are looked up lazily and may
 * be missing from a subclass layout, so each update is skipped when its view is absent. Subclasses
 * supply the concrete layouts and can build on bindCounter and the formatting helpers.
 */
package app.counters.ui.holder

import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.resources.DrawableResources
import app.resources.StringIds
import app.resources.ViewIds
import app.counter.transmission.CounterActionsCallback
import app.core.live.DateUtils
import app.ext.getStringFormatted
import app.ext.setGone
import app.ext.show
import ru.valledex.lkkcomu.model.pojo.`in`.counters.MesCounter

abstract class MesCounterHolder(itemView: View) : CounterHolderBase<MesCounter>(itemView) {

    /**
     * Uses the default locale and appends a space and the unit, so 2 decimals and 12.5f give
     * "12.50 " plus the unit; the Int extension below needs its own JVM name because both
     * functions compile to an (int, float) signature.
     */
    protected fun formatWithUnit(decimals: Int, ind: Float): String =
        String.format("%." + decimals + "f ", ind) + containerView.context.getString(StringIds.indicationUnit)

    /** [formatWithUnit] with this many decimals. */
    @JvmName("formatIntWithUnit")
    protected fun Int.formatWithUnit(ind: Float): String = formatWithUnit(this, ind)

    /**
     * The result text and image are searched only inside this layout, so both are null whenever it
     * is missing.
     */
    private val rootLayout: ConstraintLayout? by lazy { itemView.findViewById(ViewIds.resultLayout) }
    private val resultTextView: AppCompatTextView? by lazy { rootLayout?.findViewById(ViewIds.resultText) }
    private val resultImageView: AppCompatImageView? by lazy { rootLayout?.findViewById(ViewIds.resultImage) }
    protected val actionButton: Button? by lazy { itemView.findViewById(ViewIds.actionButton) }
    protected val indicationView: View? by lazy { itemView.findViewById(ViewIds.indicationView) }
    protected val indicationText: TextView? by lazy { itemView.findViewById(ViewIds.indicationText) }
    protected val correctionLayout: ConstraintLayout? by lazy { itemView.findViewById(ViewIds.correctionLayout)}
    protected val correctionTextView: TextView? by lazy { itemView.findViewById(ViewIds.correctionText)}

    open fun bindCounter(item: MesCounter, presenter: CounterActionsCallback) {
        with(item) {
            // Unavailable counters and counters whose previous readings were already counted get
            // the banner with nmResult and a disabled action button; all other counters hide it.
            if (arePreviousIndicationsTakenIntoAccount || !isAvailable) {


                rootLayout?.show()
                resultTextView?.text = nmResult
                resultImageView?.setImageResource(DrawableResources.indicationsResultIcon)
                actionButton?.isEnabled = false

            } else {
                rootLayout?.setGone(true)
            }

            // Runs after the first check, so its period message replaces nmResult. For example, an
            // available counter with readings in the current period that are not yet counted has
            // its banner hidden above and shown again here.
            if (areIndicationsInCurrentPeriod && !arePreviousIndicationsTakenIntoAccount) {
                rootLayout?.show()
                resultTextView?.text = containerView
                    .resources
                    .getString(StringIds.indicationsInCurrentPeriod, formattedDataLastInPeriod)
            }

            // Copied to a local value so the null check below can smart-cast it.
            val indicationCounter = indicationCounterEntity

            if (indicationCounter != null) {

                // With an entity, its message is shown and indicationView's visibility follows the
                // entity's isAvailable; without one, the view stays visible and the message is
                // hidden.
                indicationView?.setGone(indicationCounter.isAvailable.not())
                indicationText?.setGone(false)
                indicationText?.text = indicationCounter.resultMessage

            } else {
                indicationView?.setGone(false)
                indicationText?.setGone(true)
            }

            // Обработка коррекции показаний
            
            counterCorrectAvailabilityProperty?.let {
                val context = containerView.context

                // The first two branches give the same text whenever the entity is available and a
                // request exists, whatever countersPeriodEnabled is. If the entity is unavailable
                // while the period is enabled, or the entity is null, or there is no actual request,
                // the correction layout is hidden.
                if (indicationCounter?.isAvailable == true &&
                    it.countersPeriodEnabled && it.hasActualRequest()) {
                    correctionLayout?.show()
                    // The request date is formatted numerically, and idContact is passed as text
                    // into the request message.
                    val dtContactFormatted = DateUtils.numericFormatDate(it.dtRequest)

                    correctionTextView?.text =
                        context.getStringFormatted(
                            StringIds.actualRequestInfo,
                            dtContactFormatted,
                            it.idContact.toString()
                        )
                } else if (indicationCounter?.isAvailable == true &&
                    it.countersPeriodEnabled.not() && it.hasActualRequest()) {
                    correctionLayout?.show()
                    val dtContactFormatted = DateUtils.numericFormatDate(it.dtRequest)

                    correctionTextView?.text =
                        context.getStringFormatted(
                            StringIds.actualRequestInfo,
                            dtContactFormatted,
                            it.idContact.toString()
                        )
                } else if (indicationCounter?.isAvailable == false &&
                    it.countersPeriodEnabled.not() &&
                    it.hasActualRequest()) {
                    // Only a non-null, unavailable entity with the period disabled and an actual
                    // request reaches this branch, and it alone uses the unavailable form of the
                    // message.
                    correctionLayout?.show()
                    val dtContactFormatted = DateUtils.numericFormatDate(it.dtRequest)

                    correctionTextView?.text =
                        context.getStringFormatted(
                            StringIds.actualRequestInfoUnavailable,
                            dtContactFormatted,
                            it.idContact.toString()
                        )
                } else {
                    correctionLayout?.setGone(true)
                }
            }
            // The let above is skipped when the property is null, so this line hides the note
            // instead of leaving its earlier visibility.
            if (counterCorrectAvailabilityProperty == null) correctionLayout?.setGone(true)
        }
    }

}
