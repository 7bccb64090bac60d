/*
 * Binds a MesCounter into a list row for a meter with up to three tariffs: meter title, an
 * optional notice, change-date text, previous-inventory names and values, today's or last
 * readings, and three inputs whose edits go to a CounterActionsCallback. Each bindCounter call
 * first detaches the watchers stored by the previous bind, then writes the texts, then attaches
 * new watchers and keeps them in watcher1..watcher3. Initial values are written before the new
 * watchers exist, so they are reported to the callback by explicit calls. The in-period prefill at
 * the end runs after attachment, so it reaches the callback through the watchers.
 */
package app.counters.ui.holder

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import app.resources.StringIds
import app.resources.ViewIds
import app.core.live.DateUtils
import app.counter.transmission.CounterActionsCallback
import app.ext.decimalPlaces
import app.ext.formatDayMonthYear
import app.ext.insertSpaceAfterTwoChars
import app.ext.show
import app.ext.toEditable
import com.google.android.material.textfield.TextInputEditText
import java.util.Date
import ru.valledex.lkkcomu.model.pojo.`in`.base.Element
import ru.valledex.lkkcomu.model.pojo.`in`.counters.MesCounter

class CounterItemHolder(
    itemView: View,
    private val context: Context,
    private val element: Element?,
) : MesCounterHolder(itemView) {

    /**
     * Every view is looked up once, at construction, and typed nullable; most writes use ?. and
     * skip a missing view, while some steps below dereference with !! and need the view to exist.
     */
    private val header: AppCompatTextView? = itemView.findViewById(ViewIds.counterHeader)
    private val meterTitle: AppCompatTextView? = itemView.findViewById(ViewIds.counterMeterTitle)

    private val changeText: TextView? = itemView.findViewById(ViewIds.counterChangeText)
    private val dateView: TextView? = itemView.findViewById(ViewIds.counterDate)

    private val tariff1Inv: TextView? = itemView.findViewById(ViewIds.counterTariffT1Inv)
    private val tariff2Inv: TextView? = itemView.findViewById(ViewIds.counterTariffT2Inv)
    private val tariff3Inv: TextView? = itemView.findViewById(ViewIds.counterTariffT3Inv)

    private val value1Inv: TextView? = itemView.findViewById(ViewIds.counterValueT1Inv)
    private val value2Inv: TextView? = itemView.findViewById(ViewIds.counterValueT2Inv)
    private val value3Inv: TextView? = itemView.findViewById(ViewIds.counterValueT3Inv)

    private val tariff1: TextView? = itemView.findViewById(ViewIds.counterTariffT1)
    private val tariff2: TextView? = itemView.findViewById(ViewIds.counterTariffT2)
    private val tariff3: TextView? = itemView.findViewById(ViewIds.counterTariffT3)

    private val tariff1Label: AppCompatTextView? = itemView.findViewById(ViewIds.counterTariffT1Label)
    private val tariff2Label: AppCompatTextView? = itemView.findViewById(ViewIds.counterTariffT2Label)
    private val tariff3Label: AppCompatTextView? = itemView.findViewById(ViewIds.counterTariffT3Label)

    private val todayValue1: TextView? = itemView.findViewById(ViewIds.counterTodayValueT1)
    private val todayValue2: TextView? = itemView.findViewById(ViewIds.counterTodayValueT2)
    private val todayValue3: TextView? = itemView.findViewById(ViewIds.counterTodayValueT3)

    private val input1: TextInputEditText? = itemView.findViewById(ViewIds.counterInputT1)
    private val input2: TextInputEditText? = itemView.findViewById(ViewIds.counterInputT2)
    private val input3: TextInputEditText? = itemView.findViewById(ViewIds.counterInputT3)

    private val submitButton: Button? = itemView.findViewById(ViewIds.counterSubmitButton)
    private val transmissionHelp: TextView? = itemView.findViewById(ViewIds.counterTransmissionHelpInput)

    private val noticeLayout: View? = itemView.findViewById(ViewIds.noticePrUnionLayout)
    private val noticeText: AppCompatTextView? = itemView.findViewById(ViewIds.noticePrUnionText)

    /**
     * Kept so the next bind can remove exactly the listener it added; addTextChangedListener
     * accumulates listeners, so without removal a recycled row would report edits for every item
     * it had shown.
     */
    private var watcher1: TextWatcher? = null
    private var watcher2: TextWatcher? = null
    private var watcher3: TextWatcher? = null

    /**
     * Order matters: detach old watchers, fill views, report initial values, attach new watchers,
     * then prefill. If the initial-value setText ran after attachment, those values would be
     * reported twice.
     */
    override fun bindCounter(
        item: MesCounter,
        presenter: CounterActionsCallback
    ) {
        super.bindCounter(
            item,
            presenter
        )

        // Must run before any setText on the inputs, otherwise the old watchers, still holding the
        // previous item, would forward this bind's text as edits of that item.
        watcher1?.let { input1?.removeTextChangedListener(it) }
        watcher2?.let { input2?.removeTextChangedListener(it) }
        watcher3?.let { input3?.removeTextChangedListener(it) }

        val meterTitleText =
            "${context.getString(StringIds.meterNumberPrefix)} ${item.nmMeterNum}"

        // Computed once from vlShZnk and shared by every formatWithUnit call below, so all
        // displayed readings use the same precision.
        val decimalPlaces = item.vlShZnk.decimalPlaces()

        // Title and content description are written only when dtMpi is present. The visible text
        // has a space between prefix and number; the description has none and passes the number
        // through insertSpaceAfterTwoChars.
        item.dtMpi?.let {
            meterTitle?.text = meterTitleText

            meterTitle!!.contentDescription =
                "${context.getString(StringIds.meterNumberPrefix)}${item.nmMeterNum.toString().insertSpaceAfterTwoChars()}"
        }

        // The notice needs both prUnion == 1 and a visible element, and both notice views must
        // exist. Otherwise the notice is hidden.
        if (item.prUnion == 1
            && element?.isPrVisible == true
        ) {
            noticeLayout!!.show()
            noticeText!!.text = element?.content?.firstOrNull()?.vlContent
        } else {
            noticeLayout?.visibility = View.GONE
        }

        header?.text = item.headerDescription

        // prChangeMeter null or 1 gives the short form: prefix plus formatted dtIndInv. Any other
        // value gives the long form: change prefix, date, a period, the note, then the date again
        // through formatDateWithContext. Neither form is written when dtIndInv is null.
        if (item.prChangeMeter == null
            || item.prChangeMeter == 1
        ) {
            item.dtIndInv?.let {
                changeText!!.text = context.getString(StringIds.counterIndInvDate) + DateUtils.formatDate(it)
            }
        } else {
            item.dtIndInv?.let {
                changeText?.text = context.getString(StringIds.counterIndInvChangeDate) +
                        "${DateUtils.formatDate(it)}." +
                        " ${context.getString(StringIds.counterIndInvChangeNote)}" +
                        DateUtils.formatDateWithContext(it, context)
            }
        }

        item.nmT1Inv?.let {
            tariff1Inv?.text = it
        }

        item.nmT2Inv?.let {
            tariff2Inv?.text = it
        }

        item.nmT3Inv?.let {
            tariff3Inv?.text = it
        }

        // Inventory values are written on every bind, unlike the names above, which change only
        // when non-null.
        value1Inv?.text =
            formatWithUnit(
                decimalPlaces,
                item.vlT1Inv
            )

        value2Inv?.text =
            formatWithUnit(
                decimalPlaces,
                item.vlT2Inv
            )

        value3Inv?.text =
            formatWithUnit(
                decimalPlaces,
                item.vlT3Inv
            )

        // A tariff name is copied to both its field and its label; a null name leaves both
        // untouched.
        if (item.nmT1 != null) {
            tariff1?.text = item.nmT1
            tariff1Label?.text = item.nmT1
        }

        if (item.nmT2 != null) {
            tariff2?.text = item.nmT2
            tariff2Label?.text = item.nmT2
        }

        if (item.nmT3 != null) {
            tariff3?.text = item.nmT3
            tariff3Label?.text = item.nmT3
        }

        // applyDecimalFilter is installed only when vlShZnk is positive; with 0 no filter call is
        // made on this bind.
        if (item.vlShZnk > 0) {
            input1?.let {
                applyDecimalFilter(
                    input = it,
                    item = item
                )
            }

            input2?.let {
                applyDecimalFilter(
                    input = it,
                    item = item
                )
            }

            input3?.let {
                applyDecimalFilter(
                    input = it,
                    item = item
                )
            }
        }

        // The button starts disabled on every bind; the presenter calls and watchers receive it.
        // After this !!, submitButton is smart-cast to non-null for the click listener later.
        submitButton!!.isEnabled = false

        // All three today values must be present; a single null switches every field to the last
        // readings. With today values the date shows the current device date, otherwise dtLastInd
        // when it is set.
        if (item.vlT1Today != null
            && item.vlT2Today != null
            && item.vlT3Today != null
        ) {
            todayValue1?.text =
                formatWithUnit(
                    decimalPlaces,
                    item.vlT1Today!!
                )

            todayValue2?.text =
                formatWithUnit(
                    decimalPlaces,
                    item.vlT2Today!!
                )

            todayValue3?.text =
                formatWithUnit(
                    decimalPlaces,
                    item.vlT3Today!!
                )

            dateView?.text =
                Date().formatDayMonthYear()
        } else {
            todayValue1?.text =
                formatWithUnit(
                    decimalPlaces,
                    item.vlT1LastInd
                )

            todayValue2?.text =
                formatWithUnit(
                    decimalPlaces,
                    item.vlT2LastInd
                )

            todayValue3?.text =
                formatWithUnit(
                    decimalPlaces,
                    item.vlT3LastInd
                )

            item.dtLastInd?.let {
                dateView!!.text =
                    DateUtils.formatDate(it)
            }
        }

        // All three initial values must be present. They are set while no watcher is attached, so
        // the calls below report them directly, using the same callback per input as the watchers.
        if (item.vlT1InitialValue != null
            && item.vlT2InitialValue != null
            && item.vlT3InitialValue != null
        ) {
            input1?.setText(item.vlT1InitialValue)
            input2?.setText(item.vlT2InitialValue)
            input3?.setText(item.vlT3InitialValue)

            presenter.onCounterAction(
                item = item,
                action = item.vlT1InitialValue,
                submitButton = submitButton
            )

            presenter.onReadingSubmit(
                item = item,
                action = item.vlT2InitialValue,
                submitButton = submitButton
            )

            presenter.onReadingSave(
                item = item,
                action = item.vlT3InitialValue,
                submitButton = submitButton
            )
        }

        // The help text is shown only when the item is available, and the view must exist then;
        // otherwise it is hidden.
        if (item.isAvailable) {
            // isDecimalAvailable chooses decimalHint over integerHint. The !! smart-casts
            // transmissionHelp, so the show() call below needs no null check.
            transmissionHelp!!.text =
                if (item.isDecimalAvailable) {
                    item.decimalHint
                } else {
                    item.integerHint
                }

            transmissionHelp.show()
        } else {
            transmissionHelp?.visibility = View.GONE
        }

        // Inputs are editable only when isAvailable, matching the help text visibility.
        input1?.isEnabled = item.isAvailable

        // Each bind replaces the previous watcher. Input 1 reports to onCounterAction.
        input1?.addTextChangedListener(
            Value1Watcher(
                callback = presenter,
                counter = item,
                holder = this@CounterItemHolder
            ).also { watcher1 = it }
        )

        input2?.isEnabled = item.isAvailable

        // Input 2 edits go to onReadingSubmit.
        input2?.addTextChangedListener(
            Value2Watcher(
                callback = presenter,
                counter = item,
                holder = this@CounterItemHolder
            ).also { watcher2 = it }
        )

        input3?.isEnabled = item.isAvailable

        // Input 3 edits go to onReadingSave.
        input3?.addTextChangedListener(
            Value3Watcher(
                callback = presenter,
                counter = item,
                holder = this@CounterItemHolder
            ).also { watcher3 = it }
        )

        // A click sends the whole item to onCounterClick; no input text is passed here.
        submitButton.setOnClickListener {
            presenter.onCounterClick(item)
        }

        // Prefill the inputs with readings already given in the current period, else with today's values
        if (item.areIndicationsInCurrentPeriod) {
            // let returns the Unit of setText, never null, so the run branch executes only when
            // vlT1LastInPeriod is null. The in-period value goes through toInt() and appears as a
            // whole number; these setText calls fire the new watchers.
            item.vlT1LastInPeriod?.let {
                input1!!.setText(
                    it
                        .toInt()
                        .toString()
                        .toEditable()
                )
            } ?: run {
                // Falls back to vlT1Today, or clears the field when that is null too; a null today
                // value yields an empty input, and the watcher reports an empty string.
                input1!!.setText(
                    (item
                        .vlT1Today
                        ?.toString()
                        ?: "")
                        .toEditable()
                )
            }

            item.vlT2LastInPeriod?.let {
                input2!!.setText(
                    it
                        .toInt()
                        .toString()
                        .toEditable()
                )
            } ?: run {
                input2!!.setText(
                    (item
                        .vlT2Today
                        ?.toString()
                        ?: "")
                        .toEditable()
                )
            }

            // Same rule for tariff 3: in-period value as a whole number, else today's value, else
            // empty.
            item.vlT3LastInPeriod?.let {
                input3!!.setText(
                    it
                        .toInt()
                        .toString()
                        .toEditable()
                )
            } ?: run {
                input3!!.setText(
                    (item
                        .vlT3Today
                        ?.toString()
                        ?: "")
                        .toEditable()
                )
            }
        }
    }

    /**
     * Each text change forwards the whole current text, not just the changed range, to
     * onCounterAction together with the holder's submit button; counter stays bound to the item of
     * the bind that created the watcher.
     */
    private class Value1Watcher(
        private val callback: CounterActionsCallback,
        private val counter: MesCounter,
        private val holder: CounterItemHolder
    ) : TextWatcher {

        override fun onTextChanged(
            s: CharSequence,
            start: Int,
            before: Int,
            count: Int
        ) {
            // holder.submitButton is read at each change, so it is the holder's field value at
            // that moment.
            callback.onCounterAction(
                item = counter,
                action = s.toString(),
                submitButton = holder.submitButton
            )
        }

        /**
         * Required by TextWatcher; nothing happens before or after a change.
         */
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

    /**
     * Same as Value1Watcher but reports to onReadingSubmit; used for input2.
     */
    private class Value2Watcher(
        private val callback: CounterActionsCallback,
        private val counter: MesCounter,
        private val holder: CounterItemHolder
    ) : TextWatcher {

        override fun onTextChanged(
            s: CharSequence,
            start: Int,
            before: Int,
            count: Int
        ) {
            callback.onReadingSubmit(
                item = counter,
                action = s.toString(),
                submitButton = holder.submitButton
            )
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

    /**
     * Same pattern for input3, reporting to onReadingSave.
     */
    private class Value3Watcher(
        private val callback: CounterActionsCallback,
        private val counter: MesCounter,
        private val holder: CounterItemHolder
    ) : TextWatcher {

        override fun onTextChanged(
            s: CharSequence,
            start: Int,
            before: Int,
            count: Int
        ) {
            callback.onReadingSave(
                item = counter,
                action = s.toString(),
                submitButton = holder.submitButton
            )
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
