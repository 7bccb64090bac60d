package app.core

import app.question.datepicker.DatePickerDialog
import java.time.LocalDate

/** The day as the forms show it, dd.MM.yyyy. */
val LocalDate.formatDate: String
    get() = format(DatePickerDialog.DISPLAY_FORMAT)
