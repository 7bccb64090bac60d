package app.ui.screens.common

import android.app.Dialog
import android.os.Bundle
import android.widget.DatePicker
import androidx.fragment.app.DialogFragment
import app.core.live.DateUtils
import java.time.LocalDate
import java.time.ZoneId

/**
 * Picks a day between [setDateRange]'s bounds, given in years back from today. The picked day goes
 * to the listener in the server's form, e.g. "2024-03-01".
 */
class DatePickerDialog : DialogFragment() {

    private var maxYearsBack = 100
    private var minYearsBack = 0
    private var initial: LocalDate? = null
    private var listener: ((DatePicker, String) -> Unit)? = null

    /** The earliest day is [maxYearsBack] years ago, the latest [minYearsBack] years ago. */
    fun setDateRange(maxYearsBack: Int, minYearsBack: Int) {
        this.maxYearsBack = maxYearsBack
        this.minYearsBack = minYearsBack
    }

    /** The day the picker opens on; text that is no date leaves the latest allowed day. */
    fun setDate(date: String) {
        initial = DateUtils.parseDay(date)
    }

    fun setOnDateSelectedListener(listener: (DatePicker, String) -> Unit) {
        this.listener = listener
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val today = LocalDate.now()
        val latest = today.minusYears(minYearsBack.toLong())
        val start = initial ?: latest
        val dialog = android.app.DatePickerDialog(
            requireContext(),
            { picker, year, month, day -> listener?.invoke(picker, LocalDate.of(year, month + 1, day).toString()) },
            start.year, start.monthValue - 1, start.dayOfMonth
        )
        dialog.datePicker.minDate = toMillis(today.minusYears(maxYearsBack.toLong()))
        dialog.datePicker.maxDate = toMillis(latest)
        return dialog
    }

    private fun toMillis(date: LocalDate): Long = date.atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli()
}
