package app.core.live

import app.ext.formatIsoDate
import java.util.Date

/** The day of [date] as the server takes it in queries, e.g. "2024-03-01"; null for no date. */
fun formatServer(date: Date?): String? = date?.formatIsoDate()
