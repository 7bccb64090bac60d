package app.widget.dialog.picker

import android.app.Dialog
import android.os.Bundle
import android.widget.DatePicker
import androidx.fragment.app.DialogFragment
import app.core.live.DateUtils
import app.ext.formatDayMonthYear
import app.ext.formatIsoDate
import java.util.Calendar
import java.util.Date

/**
 * Picks one end of a period. The day stays in [calendar] between showings; the caller sets it there
 * from the listener and bounds the picker with [setMinDate] and [setMaxDate].
 */
class DatePickerDialog : DialogFragment() {

    val calendar: Calendar = Calendar.getInstance()
    private var minDate: Date? = null
    private var maxDate: Date? = null
    private var listener: android.app.DatePickerDialog.OnDateSetListener? = null

    val selectedDate: Date
        get() = calendar.time

    /** The day as people read it, e.g. "01.03.2024". */
    val formattedDate: String
        get() = calendar.time.formatDayMonthYear()

    /** The day as queries send it, e.g. "2024-03-01". */
    val dateForQuery: String
        get() = calendar.time.formatIsoDate()

    fun setOnDateSetListener(listener: android.app.DatePickerDialog.OnDateSetListener) {
        this.listener = listener
    }

    /** The listener as a function of the picker and the year, month (0-based) and day picked. */
    fun onDateSet(listener: (DatePicker, Int, Int, Int) -> Unit) =
        setOnDateSetListener { view, year, month, day -> listener(view, year, month, day) }

    /** The day as people read it, as [formattedDate]. */
    val displayText: String
        get() = formattedDate

    /** Sets the day from a server date, as [setDate]; null leaves it. */
    fun setQueryDate(date: String?) {
        date?.let { setDate(it) }
    }

    fun setMinDate(date: Date) {
        minDate = date
    }

    fun setMaxDate(date: Date) {
        maxDate = date
    }

    /** Sets the day from a server date such as "2024-03-01"; text that is no date leaves it. */
    fun setDate(date: String) {
        DateUtils.parseDay(date)?.let { calendar.set(it.year, it.monthValue - 1, it.dayOfMonth) }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
        android.app.DatePickerDialog(
            requireContext(), listener,
            calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)
        ).apply {
            minDate?.let { datePicker.minDate = it.time }
            maxDate?.let { datePicker.maxDate = it.time }
        }
}
