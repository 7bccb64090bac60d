/*
 * Binds one MoeCountersInfo into a collapsible list row with a single reading input. Tapping the
 * header, wired once at construction, toggles the extra container and turns the arrow.
 * bindMoeCounter fills names, dates and values, formatting numbers with formatValue and the
 * measure unit, and disables the input when the info has an error. It then attaches a watcher that
 * sends each edit to onMoeInfoLoaded. The previous watcher is removed before newVlIndication is
 * written and the new one is added only afterwards, so the prefilled value is not reported.
 */
package app.counters.ui.holder

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import app.resources.StringIds
import app.resources.ViewIds
import app.core.live.DateUtils
import app.counter.transmission.CounterActionsCallback
import app.ext.hide
import app.ext.insertSpaceAfterTwoChars
import app.ext.isVisible
import app.ext.show
import com.google.android.material.textfield.TextInputEditText
import kotlin.math.roundToInt
import ru.valledex.lkkcomu.model.pojo.`in`.account_information.moe.MoeCountersInfo

class MoeCounterHolder(
    itemView: View,
    private val context: Context,
) : CounterHolderBase<MoeCountersInfo>(itemView) {

    private val factoryName: TextView = itemView.findViewById(ViewIds.counterFactoryMoe)
    private val serviceName: TextView = itemView.findViewById(ViewIds.counterServiceMoe)
    private val indicationDate: TextView = itemView.findViewById(ViewIds.counterIndicationDateMoe)
    private val newValueInput: TextInputEditText = itemView.findViewById(ViewIds.counterValueMoe)

    private val extraMoeContainer: LinearLayout = itemView.findViewById(ViewIds.counterExtraMoeContainer)
    private val expandArrow: ImageView = itemView.findViewById(ViewIds.counterExpandArrowMoe)

    private val lastIndicationDate: TextView = itemView.findViewById(ViewIds.counterLastIndicationDateMoe)
    private val lastIndicationValue: TextView = itemView.findViewById(ViewIds.counterLastIndicationValueMoe)
    private val measureUnitLabel: TextView = itemView.findViewById(ViewIds.counterMeasureUnitMoe)
    private val indicationValue: TextView = itemView.findViewById(ViewIds.counterIndicationValueMoe)
    private val errorText: TextView = itemView.findViewById(ViewIds.counterErrorMoe)
    private val decimalHelp: TextView = itemView.findViewById(ViewIds.counterHelpInputMoe)

    private var valueWatcher: TextWatcher? = null

    /**
     * Set once here rather than in bindMoeCounter, and bind never touches the container's
     * visibility, so the expanded state is not reset by a rebind.
     */
    init {
        itemView.findViewById<LinearLayout>(ViewIds.counterHeaderMoe).setOnClickListener {
            toggleExtra()
        }
    }

    /**
     * A visible container collapses with the arrow at 270 degrees; a GONE one expands with the
     * arrow at 0 degrees. If neither check matches, nothing changes.
     */
    private fun toggleExtra() {
        if (extraMoeContainer.isVisible()) {
            extraMoeContainer.hide()

            expandArrow.rotation = 270f
        } else if (extraMoeContainer.visibility == View.GONE) {
            extraMoeContainer.show()

            expandArrow.rotation = 0f
        }
    }

    // Whole values are shown without a fraction, others with a comma as decimal separator
    private fun Float.formatValue(): String {
        // For example, 12.5 becomes "12,5", while 12.0 takes the roundToInt path.
        return if (this % 1 == 0f) {
            this
                .roundToInt()
                .toString()
        } else {
            this
                .toString()
                .replace(".", ",")
        }
    }

    fun bindMoeCounter(
        info: MoeCountersInfo,
        callback: CounterActionsCallback
    ) {
        // Written only when the factory number is present. Text and description both put the
        // prefix directly before the number with no separator; only the description passes it
        // through insertSpaceAfterTwoChars.
        info.nmFactory?.let {
            factoryName.text =
                String.format(
                    "%s%s",
                    context.getString(StringIds.meterNumberPrefix),
                    it
                )

            factoryName.contentDescription =
                String.format(
                    "%s%s",
                    context.getString(StringIds.meterNumberPrefix),
                    it.insertSpaceAfterTwoChars()
                )
        }

        info.nmService?.let {
            serviceName.text = it
        }

        info.dtIndication?.let {
            indicationDate.text =
                DateUtils.formatDate(it)
        }

        // Detach before setText so the prefill is not sent to the callback, and so the old
        // watcher, still bound to the previous info, never sees this row's text.
        valueWatcher?.let { newValueInput.removeTextChangedListener(it) }

        info.newVlIndication?.let {
            newValueInput.setText(it)
        }

        // The last value is written only together with its date. Example: vlLastIndication 12.5
        // and unit kWh give "12,5 kWh"; a null unit gives "12,5 " with a trailing space.
        info.dtLastIndication?.let {
            lastIndicationDate.text =
                DateUtils.formatDate(it)

            lastIndicationValue.text =
                String.format(
                    "%s %s",
                    info.vlLastIndication.formatValue(),
                    info.nmMeasureUnit ?: ""
                )
        }

        measureUnitLabel.text =
            String.format(
                "%s%s",
                context.getString(StringIds.counterMeasureUnitPrefix),
                info.nmMeasureUnit ?: ""
            )

        indicationValue.text =
            String.format(
                "%s %s",
                info.vlIndication.formatValue(),
                info.nmMeasureUnit ?: ""
            )

        // An error shows errorMessage and locks the input; without one the message is hidden and
        // the input is re-enabled, which a recycled row needs after showing an error.
        if (info.hasError()) {
            errorText.text = info.errorMessage

            errorText.visibility = View.VISIBLE

            newValueInput.setEnabled(false)
        } else {
            errorText.visibility = View.GONE

            newValueInput.setEnabled(true)
        }

        if (info.vlShZnk > 0) {
            applyDecimalFilter(
                input = newValueInput,
                item = info
            )
        }

        // Each bind replaces the watcher on this input.
        val watcher = MoeValueWatcher(
            callback = callback,
            info = info,
            holder = this@MoeCounterHolder
        )
        valueWatcher = watcher
        newValueInput.addTextChangedListener(watcher)

        // Hint choice follows isDecimalAvailable; the help view's visibility is not changed here.
        decimalHelp.text =
            if (info.isDecimalAvailable) {
                info.decimalHint
            } else {
                info.integerHint
            }
    }

    /**
     * Holds the info from the bind that created it, so edits report against that info; holder only
     * supplies a context for the toast.
     */
    private class MoeValueWatcher(
        private val callback: CounterActionsCallback,
        private val info: MoeCountersInfo,
        private val holder: MoeCounterHolder,
    ) : TextWatcher {

        override fun onTextChanged(
            s: CharSequence,
            start: Int,
            before: Int,
            count: Int
        ) {
            // Only a NumberFormatException thrown from onMoeInfoLoaded is caught and shown as a
            // short toast with counterValueFormatError; the typed text stays in the field, and
            // other exceptions propagate.
            try {
                callback.onMoeInfoLoaded(
                    info = info,
                    s.toString()
                )
            } catch (exc: NumberFormatException) {
                Toast.makeText(
                    holder.itemView.context,
                    StringIds.counterValueFormatError,
                    Toast.LENGTH_SHORT
                ).show()
            }
        }

        override fun beforeTextChanged(
            s: CharSequence?,
            start: Int,
            count: Int,
            after: Int
        ) {
        }

        override fun afterTextChanged(s: Editable?) {
        }
    }
}
