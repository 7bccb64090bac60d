/*
 * Binds one single-tariff meter record into a reused list row with one reading field. bindCounter
 * removes and clears the previous watcher, hides both notice layouts, and fills the labels. It
 * then attaches a new SingleTariffWatcher, which sends each edit to onCounterAction with the
 * submit button. Clicking the button calls onCounterClick. valueWatcher is the only state this
 * class keeps between binds.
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
import app.ext.formatDayMonthYear
import app.ext.insertSpaceAfterTwoChars
import app.ext.show
import app.ext.toEditable
import app.ext.toSpannedHtml
import com.google.android.material.textfield.TextInputEditText
import java.util.Date
import ru.valledex.lkkcomu.model.pojo.`in`.base.Element
import ru.valledex.lkkcomu.model.pojo.`in`.counters.MesCounter

class SingleTariffCounterHolder(itemView: View, private val appContext: Context, private val element: Element?) : MesCounterHolder(itemView) {

    private val noticeLayout = itemView.findViewById<View>(ViewIds.noticeLayout)
    private val prUnionLayout = itemView.findViewById<View>(ViewIds.noticePrUnionLayout)
    private val prUnionText = itemView.findViewById<AppCompatTextView>(ViewIds.noticeText)
    private val meterNumberLabel = itemView.findViewById<AppCompatTextView>(ViewIds.counterMeterNumber)
    private val headerLabel = itemView.findViewById<AppCompatTextView>(ViewIds.counterHeader)
    private val indicationDateLabel = itemView.findViewById<TextView>(ViewIds.counterSubmissionInfo)
    private val tariffOneTitle = itemView.findViewById<TextView>(ViewIds.counterTariffName)
    private val tariffOneValueField = itemView.findViewById<TextInputEditText>(ViewIds.counterValueT1)
    private val tariffOneTodayValue = itemView.findViewById<TextView>(ViewIds.counterTodayValue)
    private val submitButton = itemView.findViewById<Button>(ViewIds.sendButton)
    private val dateLabel = itemView.findViewById<TextView>(ViewIds.counterTodayDate)
    private val transmissionHelpLabel = itemView.findViewById<TextView>(ViewIds.counterTransmissionHelpInput)
    private val tariffOneInvLabel = itemView.findViewById<TextView>(ViewIds.counterTariffInvValue)
    private val tariffOneNameLabel = itemView.findViewById<TextView>(ViewIds.counterTariffInvName)
    /**
     * This is kept so the next bind can remove the listener before the field is refilled for
     * another counter.
     */
    private var valueWatcher: TextWatcher? = null

    override fun bindCounter(counter: MesCounter, presenter: CounterActionsCallback) {
        super.bindCounter(counter, presenter)
        // The watcher is removed and nulled before any text is written, so setText below cannot
        // report to the previous counter.
        valueWatcher?.let { tariffOneValueField.removeTextChangedListener(it) }
        valueWatcher = null
        // Both notice layouts start hidden on each bind and are shown only by the checks below.
        prUnionLayout.visibility = View.GONE
        noticeLayout.visibility = View.GONE

        val meterLabel = "${appContext.getString(StringIds.meter_label)} ${counter.nmMeterNum}"
        val decimalPlaces = counter.vlShZnk.decimalPlaces()

        counter.prUnion?.let { unionFlag ->
            if (unionFlag.toInt() == 1 && element?.isPrVisible == true) {
                prUnionLayout.show()
                prUnionText.text = element?.content?.firstOrNull()?.vlContent
            }
        }

        // A present nmNotice is rendered from HTML into the same text view the union notice writes
        // to. When both apply, the notice text is the one left shown.
        counter.nmNotice?.let { notice ->
            noticeLayout.show()
            prUnionText.text = notice.toSpannedHtml()
        }

        // Without dtMpi, this method leaves the meter number label untouched.
        if (counter.dtMpi != null) {
            meterNumberLabel.text = meterLabel
            meterNumberLabel.contentDescription =
                appContext.getString(StringIds.meter_label) + counter.nmMeterNum.toString().insertSpaceAfterTwoChars()
        }

        headerLabel.text = counter.headerDescription

        // A null or 1 prChangeMeter gives the submission range. Any other value gives the accepted
        // date plus time. A null dtIndInv keeps the old text.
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

        counter.nmT1?.let { tariffOneTitle.text = it }

        // configureValueField from the base class runs only for a positive vlShZnk.
        if (counter.vlShZnk > 0f) {
            configureValueField(tariffOneValueField, counter)
        }

        submitButton.isEnabled = false

        // With today's value, the date label shows the current date as day-month-year. Otherwise
        // the last indication is shown, and a null dtLastInd leaves the date label unchanged.
        if (counter.vlT1Today != null) {
            tariffOneTodayValue.text = decimalPlaces.formatWithUnit(counter.vlT1Today!!)
            dateLabel.text = Date().formatDayMonthYear()
        } else {
            tariffOneTodayValue.text = decimalPlaces.formatWithUnit(counter.vlT1LastInd)
            counter.dtLastInd?.let { date ->
                dateLabel.text = date.formatIndicationDate()
            }
        }

        // The initial value is written while no watcher is attached, so the presenter gets it
        // through a direct call.
        counter.vlT1InitialValue?.let { initialValue ->
            tariffOneValueField.setText(initialValue)
            presenter.onCounterAction(counter, initialValue, submitButton)
        }

        // isDecimalAvailable picks between the decimal and integer hint.
        if (counter.isAvailable) {
            val hint = when {
                counter.isDecimalAvailable -> counter.decimalHint
                else -> counter.integerHint
            }
            transmissionHelpLabel.text = hint
            transmissionHelpLabel.show()
        }

        tariffOneInvLabel.text = decimalPlaces.formatWithUnit(counter.vlT1Inv)
        // This is assigned even when nmT1Inv is null, and a null text shows as empty, unlike nmT1
        // above, which is set only when present.
        tariffOneNameLabel.text = counter.nmT1Inv
        tariffOneValueField.isEnabled = counter.isAvailable
        valueWatcher = SingleTariffWatcher(presenter, counter, this)
        tariffOneValueField.addTextChangedListener(valueWatcher)
        submitButton.setOnClickListener { onSubmitClick(presenter, counter, it) }

        // These writes follow the watcher attachment, so they reach onCounterAction. A numeric
        // value such as 1234.7 is cut by toInt() to 1234. Otherwise today's value or an empty
        // string is used.
        if (counter.areIndicationsInCurrentPeriod) {
            counter.vlT1LastInPeriod?.let {
                tariffOneValueField.text = it.toInt().toString().toEditable()
            } ?: run { tariffOneValueField.text = counter.vlT1Today?.toString().orEmpty().toEditable() }
        }
    }

    /**
     * The view argument is not used; only the counter goes to onCounterClick.
     */
    private fun onSubmitClick(presenter: CounterActionsCallback, counter: MesCounter, view: View) {
        presenter.onCounterClick(counter)
    }

    /**
     * Only onTextChanged acts. It passes the whole current text and the holder's submit button to
     * onCounterAction.
     */
    private class SingleTariffWatcher constructor(
        private val presenter: CounterActionsCallback,
        private val counter: MesCounter,
        private val holder: SingleTariffCounterHolder
    ) : TextWatcher {

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        }

        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            presenter.onCounterAction(counter, s.toString(), holder.submitButton)
        }

        override fun afterTextChanged(s: Editable?) {
        }
    }
}
