package app.question.datepicker

import android.app.Dialog
import android.os.Bundle
import android.widget.DatePicker
import androidx.fragment.app.DialogFragment
import java.time.LocalDate
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import java.time.format.DateTimeParseException

/**
 * Picks a day. The range is given in years back and forward from today; the picked day goes to
 * the listener as a LocalDate.
 */
class DatePickerDialog : DialogFragment() {

    private var yearsBack = 100
    private var yearsForward = 0
    private var initial: LocalDate = LocalDate.now()
    private var listener: ((DatePicker, LocalDate) -> Unit)? = null

    fun setYearRange(yearsBack: Int, yearsForward: Int) {
        this.yearsBack = yearsBack
        this.yearsForward = yearsForward
    }

    fun setOnDatePickedListener(listener: (DatePicker, LocalDate) -> Unit) {
        this.listener = listener
    }

    /** Starts on the day written as dd.MM.yyyy; other text keeps today. */
    fun setDate(text: String) {
        try {
            initial = LocalDate.parse(text, DISPLAY_FORMAT)
        } catch (e: DateTimeParseException) {
            // not a date yet: the picker opens on today
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = android.app.DatePickerDialog(
            requireContext(),
            { picker, year, month, day -> listener?.invoke(picker, LocalDate.of(year, month + 1, day)) },
            initial.year, initial.monthValue - 1, initial.dayOfMonth
        )
        val today = LocalDate.now()
        dialog.datePicker.minDate = toMillis(today.minusYears(yearsBack.toLong()))
        dialog.datePicker.maxDate = toMillis(today.plusYears(yearsForward.toLong()))
        return dialog
    }

    private fun toMillis(date: LocalDate): Long =
        date.atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli()

    companion object {
        val DISPLAY_FORMAT: DateTimeFormatter = DateTimeFormatter.ofPattern("dd.MM.yyyy")
    }
}
