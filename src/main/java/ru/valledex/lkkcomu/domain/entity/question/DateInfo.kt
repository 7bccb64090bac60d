package ru.valledex.lkkcomu.domain.entity.question

import java.util.Date

/** The period the question history is shown for, and how it was chosen. */
data class DateInfo(val startDate: Date, val endDate: Date, val period: Period)

enum class Period {
    THREE_MONTH, SIX_MONTH, ONE_YEAR, CUSTOM
}
