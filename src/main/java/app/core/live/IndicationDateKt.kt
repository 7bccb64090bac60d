package app.core.live

import android.content.Context

/** The day a reading was or will be taken, as the meter rows show it: "01.03.2024". */
fun String.formatIndicationDate(): String = DateUtils.format(this)

/** The time of day of a reading: "12:30". */
fun String.formatIndicationTime(context: Context): String = DateUtils.formatTime(this)
