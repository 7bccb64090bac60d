/*
 * Binds one dual-tariff meter record, a MesCounter, into a reused list row and connects its two
 * reading fields to the CounterActionsCallback. bindCounter first detaches the watchers left from
 * the previous record and then fills the labels: meter number, submission window, tariff names and
 * earlier readings. Only after that does it attach fresh watchers, so later edits reach the
 * presenter for the record bound now. Edits in the first field go to onCounterAction and edits in
 * the second go to onReadingSubmit, each with the submit button. A click on that button calls
 * onCounterClick.
 */
package app.counters.ui.holder

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import app.resources.ViewIds
import app.resources.StringIds
import app.core.live.formatIndicationDate
import app.core.live.formatIndicationTime
import app.counter.transmission.CounterActionsCallback
import app.ext.decimalPlaces
import app.ext.formatDotted
import app.ext.insertSpaceAfterTwoChars
import app.ext.show
import app.ext.toEditable
import com.google.android.material.textfield.TextInputEditText
import java.util.Date
import ru.valledex.lkkcomu.model.pojo.`in`.base.Element
import ru.valledex.lkkcomu.model.pojo.`in`.counters.MesCounter

/**
 * The element supplies the union notice text; when it is null, that notice stays hidden.
 */
class DualTariffCounterHolder(itemView: View, private val appContext: Context, private val element: Element?) : MesCounterHolder(itemView) {

    private val meterNumberLabel = itemView.findViewById<AppCompatTextView>(ViewIds.counterMeterNumber)
    private val headerLabel = itemView.findViewById<AppCompatTextView>(ViewIds.counterHeader)
    private val indicationDateLabel = itemView.findViewById<TextView>(ViewIds.counterSubmissionInfoDual)
    private val tariffOneNameLabel = itemView.findViewById<TextView>(ViewIds.counterT1InvName)
    private val tariffTwoNameLabel = itemView.findViewById<TextView>(ViewIds.counterT2InvName)
    private val tariffOneInvLabel = itemView.findViewById<TextView>(ViewIds.counterValueT1)
    private val tariffTwoInvLabel = itemView.findViewById<TextView>(ViewIds.counterValueT2)
    private val tariffOneTitle = itemView.findViewById<TextView>(ViewIds.counterT1Name)
    private val tariffTwoTitle = itemView.findViewById<TextView>(ViewIds.counterT2Name)
    private val tariffOneTitleCopy = itemView.findViewById<TextView>(ViewIds.counterT1Label)
    private val tariffTwoTitleCopy = itemView.findViewById<TextView>(ViewIds.counterT2Label)
    private val tariffOneValueField = itemView.findViewById<TextInputEditText>(ViewIds.counterValueT1Field)
    private val tariffTwoValueField = itemView.findViewById<TextInputEditText>(ViewIds.counterValueT2Field)
    private val submitButton = itemView.findViewById<Button>(ViewIds.sendButton)
    private val tariffOneTodayValue = itemView.findViewById<TextView>(ViewIds.counterValueT1Last)
    private val tariffTwoTodayValue = itemView.findViewById<TextView>(ViewIds.counterValueT2Last)
    private val dateLabel = itemView.findViewById<TextView>(ViewIds.counterLastDate)
    private val transmissionHelpLabel = itemView.findViewById<TextView>(ViewIds.counterTransmissionHelpInput)
    private val prUnionLayout = itemView.findViewById<View>(ViewIds.noticePrUnionLayout)
    private val prUnionText = itemView.findViewById<AppCompatTextView>(ViewIds.noticeText)
    /**
     * These are kept so the next bind can remove exactly these listeners, because the same field
     * views are reused for other counters.
     */
    private var tariffOneWatcher: TextWatcher? = null
    private var tariffTwoWatcher: TextWatcher? = null

    override fun bindCounter(counter: MesCounter, presenter: CounterActionsCallback) {
        super.bindCounter(counter, presenter)
        // The listeners are detached before any text is written below, so filling the fields for
        // this counter never reports to the previous counter's presenter callbacks.
        tariffOneWatcher?.let { tariffOneValueField.removeTextChangedListener(it) }
        tariffTwoWatcher?.let { tariffTwoValueField.removeTextChangedListener(it) }

        val meterLabel = "${appContext.getString(StringIds.meter_label)} ${counter.nmMeterNum}"
        // The decimalPlaces() extension derives this from vlShZnk, and every formatWithUnit call
        // below uses it.
        val decimalPlaces = counter.vlShZnk.decimalPlaces()

        // The meter number is set only when dtMpi is present and cleared otherwise. The spoken label uses the number
        // with spaces inserted every two characters, not the visible text.
        if (counter.dtMpi != null) {
            meterNumberLabel.text = meterLabel
            meterNumberLabel.contentDescription =
                appContext.getString(StringIds.meter_label) + counter.nmMeterNum.toString().insertSpaceAfterTwoChars()
        } else {
            meterNumberLabel.text = ""
            meterNumberLabel.contentDescription = null
        }

        // The layout is hidden first because the row may still show a previous counter's notice.
        // It reappears only when prUnion equals 1 and the element's isPrVisible is true, with the
        // text of the element's first content entry.
        prUnionLayout.visibility = View.GONE
        counter.prUnion?.let { unionFlag ->
            if (unionFlag.toInt() == 1 && element?.isPrVisible == true) {
                prUnionLayout.show()
                prUnionText.text = element?.content?.firstOrNull()?.vlContent
            }
        }

        headerLabel.text = counter.headerDescription

        // A null or 1 prChangeMeter shows the submission range. Any other value shows the accepted
        // date followed by the time. A null dtIndInv leaves the label's earlier text in place.
        when {
            counter.prChangeMeter == null || counter.prChangeMeter == 1 -> {
                counter.dtIndInv?.let { date ->
                    indicationDateLabel.text = appContext.getString(StringIds.range_submitions) + date.formatIndicationDate()
                }
            }
            else -> {
                counter.dtIndInv?.let { date ->
                    val span = appContext.getString(StringIds.submitions_accepted) +
                            date.formatIndicationDate() +
                            ". ${appContext.getString(StringIds.at_time)}" +
                            date.formatIndicationTime(appContext)
                    indicationDateLabel.text = span
                }
            }
        }

        // A null name leaves the label's previous text rather than clearing it.
        counter.nmT1Inv?.let { tariffOneNameLabel.text = it }
        counter.nmT2Inv?.let { tariffTwoNameLabel.text = it }

        tariffOneInvLabel.text = decimalPlaces.formatWithUnit(counter.vlT1Inv)
        tariffTwoInvLabel.text = decimalPlaces.formatWithUnit(counter.vlT2Inv)

        // The same tariff name fills both the title and its second label.
        counter.nmT1?.let {
            tariffOneTitle.text = it
            tariffOneTitleCopy.text = it
        }

        counter.nmT2?.let {
            tariffTwoTitle.text = it
            tariffTwoTitleCopy.text = it
        }

        // The base class field setup runs only for a positive vlShZnk and is skipped at zero.
        if (counter.vlShZnk > 0f) {
            configureValueField(tariffOneValueField, counter)
            configureValueField(tariffTwoValueField, counter)
        }

        // The button starts disabled on every bind and is then passed to each presenter callback
        // below.
        submitButton.isEnabled = false

        // Today's values appear, dated with the current date, only when both tariffs have one. If
        // either is missing, both rows show the last indication and dtLastInd instead.
        if (counter.vlT1Today != null && counter.vlT2Today != null) {
            tariffOneTodayValue.text = decimalPlaces.formatWithUnit(counter.vlT1Today!!)
            tariffTwoTodayValue.text = decimalPlaces.formatWithUnit(counter.vlT2Today!!)
            dateLabel.text = Date().formatDotted()
        } else {
            tariffOneTodayValue.text = decimalPlaces.formatWithUnit(counter.vlT1LastInd)
            tariffTwoTodayValue.text = decimalPlaces.formatWithUnit(counter.vlT2LastInd)
            counter.dtLastInd?.let { date ->
                dateLabel.text = date.formatIndicationDate()
            }
        }

        // Both initial values must be present. They are written while no watcher is attached, so
        // the presenter is called directly with each value, in the same pairing the watchers use.
        if (counter.vlT1InitialValue != null && counter.vlT2InitialValue != null) {
            tariffOneValueField.setText(counter.vlT1InitialValue)
            tariffTwoValueField.setText(counter.vlT2InitialValue)
            presenter.onCounterAction(counter, counter.vlT1InitialValue, submitButton)
            presenter.onReadingSubmit(counter, counter.vlT2InitialValue, submitButton)
        }

        if (counter.isAvailable) {
            // The hint text depends on isDecimalAvailable. An unavailable counter hides the label,
            // and both fields are disabled below.
            val hint = when {
                counter.isDecimalAvailable -> counter.decimalHint
                else -> counter.integerHint
            }
            transmissionHelpLabel.text = hint
            transmissionHelpLabel.show()
        } else {
            transmissionHelpLabel.visibility = View.GONE
        }

        tariffOneValueField.isEnabled = counter.isAvailable
        // The watcher captures this counter and presenter, and the field keeps it so the next bind
        // can remove it.
        tariffOneWatcher = TariffOneWatcher(presenter, counter, this).also { tariffOneValueField.addTextChangedListener(it) }
        tariffTwoValueField.isEnabled = counter.isAvailable
        tariffTwoWatcher = TariffTwoWatcher(presenter, counter, this).also { tariffTwoValueField.addTextChangedListener(it) }
        // setOnClickListener replaces the earlier record's listener, so no removal step is needed.
        submitButton.setOnClickListener { onSubmitClick(presenter, counter, it) }

        // These writes come after the watchers are attached, so they reach the presenter like
        // typed input. A numeric last-in-period value is cut by toInt(), for example 1234.7 shows
        // as 1234. Without one, the field gets today's value or an empty string.
        if (counter.areIndicationsInCurrentPeriod) {
            counter.vlT1LastInPeriod?.let {
                tariffOneValueField.text = it.toInt().toString().toEditable()
            } ?: run { tariffOneValueField.text = counter.vlT1Today?.toString().orEmpty().toEditable() }

            counter.vlT2LastInPeriod?.let {
                tariffTwoValueField.text = it.toInt().toString().toEditable()
            } ?: run { tariffTwoValueField.text = counter.vlT2Today?.toString().orEmpty().toEditable() }
        }
    }

    /**
     * The clicked view is ignored; only the counter reaches the presenter.
     */
    private fun onSubmitClick(presenter: CounterActionsCallback, counter: MesCounter, view: View) {
        presenter.onCounterClick(counter)
    }

    /**
     * Only onTextChanged acts. It sends the field's whole current text, not just the changed span,
     * together with the holder's submit button.
     */
    private class TariffOneWatcher constructor(
        private val presenter: CounterActionsCallback,
        private val counter: MesCounter,
        private val holder: DualTariffCounterHolder
    ) : TextWatcher {

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        }

        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            presenter.onCounterAction(counter, s.toString(), holder.submitButton)
        }

        override fun afterTextChanged(s: Editable?) {
        }
    }

    private class TariffTwoWatcher constructor(
        private val presenter: CounterActionsCallback,
        private val counter: MesCounter,
        private val holder: DualTariffCounterHolder
    ) : TextWatcher {

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        }

        /**
         * Second-tariff text goes to onReadingSubmit, the same callback bindCounter uses for the
         * second initial value.
         */
        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            presenter.onReadingSubmit(counter, s.toString(), holder.submitButton)
        }

        override fun afterTextChanged(s: Editable?) {
        }
    }
}
